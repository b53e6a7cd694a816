/*
 * Makes one clone in two steps that must come in this order. fetchAvatarUrl picks the next free
 * launcher slot, asks for the package address off the main thread, and hands the result or the
 * error to the view on the main thread. queueAvatar then downloads that address for the slot
 * picked by the last fetch. cancel and the stop dialog flag the running download as cancelled.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlRequestBean;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;
import com.evmenia.vssq.view.AppUrlView;
import com.melveza.BuildConfig;
import com.melveza.R;

import java.io.IOException;

import org.json.JSONException;

/**
 * Makes one clone: asks AvatarChannelAppUrl for the package address of the next free slot, then
 * downloads it with a DownloadTask that posts AppEvent 8 (package ready) or 5 (failed).
 */
public class AvatarPresenter extends WeakViewPresenter<AppUrlView> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by fetchAvatarUrl on a pool thread and read by queueAvatar; it is null until a fetch has
     * run.
     */
    private String slot;
    private DownloadTask task;

    public AvatarPresenter() {
    }

    public void fetchAvatarUrl(final String appName) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The slot is taken here, before the request; it is sent in the request and later
                // set as the download's user id.
                slot = SQLManager.getInstance().nextFreeLauncherNumber();
                GetAvatarAppUrlResponseBean response = null;
                Exception error = null;
                try {
                    response = requestAppUrl(slot, appName);
                } catch (IOException | JSONException e) {
                    error = e;
                }
                final GetAvatarAppUrlResponseBean result = response;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may be gone by the time the reply comes back; then the result
                        // is dropped.
                        if (!isViewAttached()) {
                            return;
                        }
                        if (failure != null) {
                            getView().onError(failure);
                        } else {
                            getView().onAppUrlResult(result);
                        }
                    }
                });
            }
        });
    }

    public void queueAvatar(final String downAddr) {
        // Each call replaces the task, so cancel only reaches the latest download.
        task = new DownloadTask(8, 5, true);
        task.setUserId(slot);
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // startDownload runs on a pool thread, so the caller is not blocked.
                task.startDownload(downAddr);
            }
        });
    }

    public void showStopMakingDialog(final Activity activity) {
        ButtonDialog dialog = new ButtonDialog(activity, R.layout.dialog_stop_making,
                new int[]{R.id.btn_confirm, R.id.btn_cancel});
        dialog.setListener(new OnDialogButtonClickListener() {
            @Override
            public void onConfirm(Dialog dialog, View v) {
                // Both buttons dismiss the dialog; only confirm stops the download and closes the
                // screen.
                dialog.dismiss();
                if (v.getId() == R.id.btn_confirm) {
                    cancel();
                    activity.finish();
                }
            }
        });
        dialog.show();
    }

    public void cancel() {
        // Before any queueAvatar call there is no task, and cancelling does nothing.
        if (task != null) {
            task.setCancelled(true);
        }
    }

    /** Blocking AvatarChannelAppUrl call: the package address of the clone in slot number. */
    static GetAvatarAppUrlResponseBean requestAppUrl(String number, String appName)
            throws IOException, JSONException {
        GetAvatarAppUrlRequestBean bean = new GetAvatarAppUrlRequestBean();
        bean.setImei(SettingsApplication.getInstance().getDeviceId2());
        bean.setApp_version(SettingsApplication.getInstance().getVersionName());
        bean.setChannel(BuildConfig.CHANNEL);
        bean.setNumber(number);
        bean.setApp_name(appName);
        return new GetAvatarAppUrlRequest(bean).call();
    }
}
