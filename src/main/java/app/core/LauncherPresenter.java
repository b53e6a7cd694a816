/*
 * Runs the launcher screen for cloned apps. It adds rows to SQLManager's store for installed clone
 * packages, loads the clone list off the main thread, checks for app and frame updates, and drives
 * the frame-update flow of prompt, package address lookup, download and progress dialog. Database
 * reads and network calls run on ThreadPools' cached pool, and each result comes back through
 * mainHandler and reaches the view only if it is still attached at that moment. A ContentObserver
 * reloads the list on every store change, so registerDbObserver and unregisterDbObserver must be
 * called as a pair. The dialog and popup fields keep the last instance of each, so the three
 * dialog methods skip a second copy while one is showing and dismissAllDialogs can close them all.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.AppVersionUpdateResponseBean;
import com.evmenia.vssq.net.bean.CheckFrameUpdateRequestBean;
import com.evmenia.vssq.net.bean.CheckFrameUpdateResponseBean;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;
import com.evmenia.vssq.utils.AppInfoUtils;
import com.evmenia.vssq.utils.MonitorSysReceiver;
import com.evmenia.vssq.utils.PopupPositionUtils;
import com.evmenia.vssq.utils.SharedPrefsHelper;
import com.evmenia.vssq.utils.StringUtils;
import com.evmenia.vssq.view.LauncherView;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.melveza.BuildConfig;
import com.melveza.R;

import java.util.ArrayList;

/**
 * Presenter of the launcher: the clone list, the app and frame update checks, the frame-update
 * downloads with their dialogs, and the clone popup. View callbacks always run on the main thread.
 */
public class LauncherPresenter extends WeakViewPresenter<LauncherView> {

    /**
     * SharedPrefsHelper key read with a default of true, so a missing entry counts as the tip not
     * yet shown.
     */
    private static final String FIRST_INSTALL_TIP_KEY = "first_install_tip";

    /**
     * The activity given to the constructor; it is the attached view, the ContentResolver used for
     * the observer, and the target of Back in the progress dialog, whichever activity
     * showUpdateDialog received.
     */
    private final MainLaucherActivity activity;
    /**
     * Main-looper handler: background results are posted here so view calls and dialogs run on the
     * UI thread, and the ContentObserver delivers onChange on it too.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only between registerDbObserver and unregisterDbObserver.
     */
    private ContentObserver dbObserver;
    /**
     * Kept so showFrameUpdateDialog can check isShowing and dismissAllDialogs can close it.
     */
    private Dialog frameUpdateDialog;
    private Dialog updateDialog;
    private Dialog stopDownloadDialog;
    private PopupWindow appPopup;
    /**
     * Only the most recent download started by downloadClonePackage; the stop dialog cancels this
     * one.
     */
    private DownloadTask downloadTask;

    public LauncherPresenter(MainLaucherActivity activity) {
        this.activity = activity;
        // Registers the activity as the LauncherView that getView returns while isViewAttached
        // holds.
        attachView(activity);
    }

    /**
     * Adds a lapp row for every installed clone package that has none, numbered by its slot.
     */
    public void initDefaultApps() {
        SQLManager sqlManager = SQLManager.getInstance();
        // Checks the ten clone slots, 1 through 10.
        for (int i = 1; i <= 10; i++) {
            // Slots 1 to 9 get a leading zero, so slot 3 gives "com.melveza.private_space03" and
            // slot 10 gives "com.melveza.private_space10".
            String pck = "com.melveza.private_space" + (i == 10 ? "10" : "0" + i);
            // A null result means that clone package is not installed, so the slot is skipped.
            PackageInfo info = AppInfoUtils.getPackageInfo(pck);
            // The existence check keeps repeated calls from adding a second row for the same
            // package.
            if (info != null && !sqlManager.isLauncherAppExists(pck)) {
                // The slot number and installed versionCode are stored as text: slot 3 at
                // versionCode 5 stores "3" and "5".
                sqlManager.addLauncherAppFromInstalled(pck, "", "", String.valueOf(i), String.valueOf(info.versionCode));
            }
        }
    }

    public void syncPrivateSpaceApps() {
        // Rows are written before the view is told, so a newly installed clone already has its
        // row.
        initDefaultApps();
        if (isViewAttached()) {
            getView().addNewApp();
        }
    }

    public void loadUmengVersionInfo() {
        if (isViewAttached()) {
            // Reads the stored version update from SQLManager on the calling thread.
            getView().onUmengUpdate(SQLManager.getInstance().getVersionUpdate());
        }
    }

    public void registerDbObserver() {
        // Passing mainHandler makes onChange run on the main thread; loadInstalledApps then moves
        // the query to the pool.
        dbObserver = new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                loadInstalledApps();
            }
        };
        // With notifyForDescendants true, changes to URIs below vipInfoUri trigger a reload as
        // well.
        activity.getContentResolver().registerContentObserver(SQLManager.vipInfoUri, true, dbObserver);
    }

    public void unregisterDbObserver() {
        if (dbObserver != null) {
            activity.getContentResolver().unregisterContentObserver(dbObserver);
            // Clearing the field makes a second call a no-op.
            dbObserver = null;
        }
    }

    public void loadInstalledApps() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The query runs on a pool thread so the main thread never waits on the database.
                final ArrayList<LauncherApp> apps = SQLManager.getInstance().getLauncherApps();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery time because the activity may have gone while the
                        // query ran.
                        if (isViewAttached()) {
                            getView().onAppsLoaded(apps);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks ChannelAppUpdate for a newer app. A newer version shows the normal or forced update
     * dialog (cancelling the normal one continues the launcher through its broadcast); any other
     * outcome goes on with view.onVersionUpdate.
     */
    public void checkAppUpdate(final Activity activity) {
        new VersionUpdateImpl().checkAppUpdate(SettingsApplication.getInstance().getVersionName(),
                String.valueOf(BuildConfig.VERSION_CODE), new VersionUpdateListener() {
                    @Override
                    public void onVersionUpdate(AppVersionUpdateResponseBean response) {
                        // The time of the check is saved under UpdateChecker's keys whatever the
                        // reply holds, including a null response.
                        PrefsUtil.putPref(UpdateChecker.timeIntervalKey, UpdateChecker.webussUpdateKey, System.currentTimeMillis());
                        final AppVersionUpdateResponseBean.Body body = response == null ? null : response.getBody();
                        // Newer needs a success status code, a non-empty download URL and a
                        // new_version_code strictly above this build: server 13 against build 12
                        // is newer, 12 against 12 is not.
                        final boolean newer = response != null && response.getHead() != null
                                && ShareCodes.CODE_000000.equals(response.getHead().getStatuscode())
                                && body != null && !StringUtils.isEmpty(body.getDownload_url())
                                && body.getNew_version_code() > BuildConfig.VERSION_CODE;
                        // Dialogs and view calls need the main thread, so the outcome is posted
                        // there.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isViewAttached()) {
                                    return;
                                }
                                if (!newer) {
                                    // The body may be null here when the response or its body was
                                    // missing.
                                    getView().onVersionUpdate(body);
                                } else if (body.getForce() == 1) {
                                    ForcedUpdateDialogController.showForcedUpdateDialog(activity, body.getDownload_url());
                                } else {
                                    UpdateDialogController.showUpdateDialog(activity, body.getDownload_url());
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Sends the installed clones' frames to ChannelFrameUpdate. When the server lists frames to
     * update and some clone is below Bootstrap's version, the frame-update prompt shows; otherwise
     * the launcher's background jobs (message 1024) run.
     */
    public void checkFrameUpdate(final Activity activity, final ArrayList<LauncherApp> apps) {
        // The request list is built on the caller's thread before the pool task starts.
        final ArrayList<CheckFrameUpdateRequestBean.Frameinfo> frames = new ArrayList<>();
        if (apps != null) {
            for (LauncherApp app : apps) {
                // Only clones whose status is "2" are reported, each with its slot number and
                // stored version.
                if ("2".equals(app.getStatus())) {
                    CheckFrameUpdateRequestBean.Frameinfo frame = new CheckFrameUpdateRequestBean.Frameinfo();
                    frame.setNumber(app.getNumber());
                    frame.setVersion_code(app.getVerson());
                    frames.add(frame);
                }
            }
        }
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Stays false when the call throws, so any failure falls through to the background
                // jobs.
                boolean needed = false;
                try {
                    CheckFrameUpdateResponseBean response = new ChannelFrameUpdateRequest(new CheckFrameUpdateRequestBean(
                            SettingsApplication.getInstance().getVersionName(),
                            SettingsApplication.getInstance().getDeviceId2(), frames, BuildConfig.CHANNEL)).call();
                    // Saved only when the call returns without throwing.
                    PrefsUtil.putPref(UpdateChecker.timeIntervalKey, UpdateChecker.frameUpdateKey, System.currentTimeMillis());
                    // Needs a success status code and a non-null, non-empty frames list in the
                    // body.
                    needed = response != null && response.getHead() != null
                            && ShareCodes.CODE_000000.equals(response.getHead().getStatuscode())
                            && response.getBody() != null && response.getBody().getFrames() != null
                            && response.getBody().getFrames().size() > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (needed) {
                    // The clone list is refreshed first so the check below sees current data; with
                    // no first launcher app there is nothing to download, and the dialog is
                    // skipped.
                    SettingsApplication.getInstance().refreshLauncherApps();
                    needed = SettingsApplication.getInstance().getFirstLauncherApp() != null;
                }
                if (needed) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted because the dialog must be built on the main thread.
                            showFrameUpdateDialog(activity, "-1");
                        }
                    });
                } else {
                    // Sent straight from the pool thread; the message goes to the task handler's
                    // queue.
                    TaskHandlerThread.getHandler().sendEmptyMessage(TaskHandlerThread.MSG_LAUNCHER);
                }
            }
        });
    }

    /**
     * Prompts that clones need an update; confirming starts downloading them one by one, after
     * sending the user to the accessibility settings when the service is off.
     */
    public void showFrameUpdateDialog(final Activity activity, String number) {
        // A finishing activity can no longer show a dialog, and a dialog already showing is not
        // opened twice.
        if (activity.isFinishing() || (frameUpdateDialog != null && frameUpdateDialog.isShowing())) {
            return;
        }
        CenterButtonDialog dialog = new CenterButtonDialog(activity, R.layout.dialog_frame_update,
                new int[]{R.id.tv_frame_update_confirm, R.id.tv_frame_update_cancel});
        dialog.setListener(new CenterButtonDialog.OnCenterItemClickListener() {
            @Override
            public void onItemClick(CenterButtonDialog dialog, View v) {
                // Both buttons close the prompt; only confirm goes on.
                dialog.dismiss();
                if (v.getId() != R.id.tv_frame_update_confirm) {
                    return;
                }
                // The flag is set before either branch, so a later resumeDownload finds it set
                // after the user comes back from the accessibility settings.
                SettingsApplication.getInstance().setDownloading(true);
                if (!AppInfoUtils.isAccessibilityEnabled(activity)) {
                    if (isViewAttached()) {
                        // true here, where showFirstInstallTip passes false.
                        getView().requestAccessibility(true);
                    }
                } else {
                    showUpdateDialog(activity);
                    // Asks for the address of the first launcher app; the view's onAppUrlLaunched
                    // receives the result.
                    fetchAvatarUrl(SettingsApplication.getInstance().getFirstLauncherApp());
                }
            }
        });
        // Not cancelable, so Back cannot close the prompt without a button choice.
        dialog.setCancelable(false);
        frameUpdateDialog = dialog;
        dialog.show();
    }

    public void resumeDownload(Activity activity) {
        LauncherApp app = SettingsApplication.getInstance().getFirstLauncherApp();
        // Does nothing unless the downloading flag is set and a clone is still waiting.
        if (SettingsApplication.getInstance().isDownloading() && app != null) {
            showUpdateDialog(activity);
            fetchAvatarUrl(app);
        }
    }

    /**
     * Asks AvatarChannelAppUrl for the clone's package address and hands it to the view.
     */
    public void fetchAvatarUrl(final LauncherApp app) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Result and error are copied into final locals below so the posted Runnable can
                // read them.
                GetAvatarAppUrlResponseBean response = null;
                Exception error = null;
                try {
                    response = AvatarPresenter.requestAppUrl(app.getNumber(), app.getName());
                } catch (Exception e) {
                    error = e;
                }
                final GetAvatarAppUrlResponseBean result = response;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        // An exception goes to onError; otherwise the result, which may be null,
                        // goes to onAppUrlLaunched with its app.
                        if (failure != null) {
                            getView().onError(failure);
                        } else {
                            getView().onAppUrlLaunched(result, app);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on a pool thread: downloads the clone package; DownloadTask posts AppEvent 9 with the
     * APK path, or 11 on failure.
     */
    public void downloadClonePackage(String downAddr, LauncherApp app) {
        // Called off the main thread, so the dialog is posted while the download goes on here.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog(activity);
            }
        });
        DownloadTask task = new DownloadTask(9, 11, true);
        task.setUserId(app.getNumber());
        // Stored before download begins so the stop dialog can reach this task.
        downloadTask = task;
        task.download(downAddr, null);
    }

    /** The "updating clones" progress dialog; Back on the launcher offers to stop it. */
    public void showUpdateDialog(Activity activity) {
        // Same guards as the frame-update prompt: no dialog on a finishing activity and no second
        // copy.
        if (activity.isFinishing() || (updateDialog != null && updateDialog.isShowing())) {
            return;
        }
        updateDialog = new Dialog(activity, R.style.Bottom_Dialog);
        updateDialog.setContentView(R.layout.dialog_frame_updating);
        // Not cancelable, so Back does not close it; the key listener sends Back to the activity
        // instead.
        updateDialog.setCancelable(false);
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one press run once instead of on both down and
                // up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Uses the field activity, not the parameter, so Back always goes to the
                    // launcher.
                    LauncherPresenter.this.activity.onBackPressed();
                    // Returning true consumes the key so the dialog does nothing more with it.
                    return true;
                }
                return false;
            }
        });
        updateDialog.show();
    }

    public void dismissUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    public boolean isUpdateDialogShowing() {
        return updateDialog != null && updateDialog.isShowing();
    }

    public void showStopDownloadDialog(Activity activity) {
        if (stopDownloadDialog != null && stopDownloadDialog.isShowing()) {
            return;
        }
        CenterButtonDialog dialog = new CenterButtonDialog(activity, R.layout.dialog_stop_download,
                new int[]{R.id.tv_stop_download_confirm, R.id.tv_stop_download_cancel});
        dialog.setListener(new CenterButtonDialog.OnCenterItemClickListener() {
            @Override
            public void onItemClick(CenterButtonDialog dialog, View v) {
                dialog.dismiss();
                // Confirm cancels the current task, clears the downloading flag and closes the
                // progress dialog; cancel only closes this dialog.
                if (v.getId() == R.id.tv_stop_download_confirm) {
                    if (downloadTask != null) {
                        downloadTask.setCancelled(true);
                    }
                    SettingsApplication.getInstance().setDownloading(false);
                    dismissUpdateDialog();
                }
            }
        });
        stopDownloadDialog = dialog;
        dialog.show();
    }

    public void dismissAllDialogs() {
        // Null entries, dialogs never created, are skipped.
        for (Dialog dialog : new Dialog[]{frameUpdateDialog, updateDialog, stopDownloadDialog}) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (appPopup != null && appPopup.isShowing()) {
            appPopup.dismiss();
        }
    }

    /** After the first clone install, sends the user once to the accessibility settings. */
    public void showFirstInstallTip(Activity activity) {
        // The flag is written false before the view call, so the tip fires only once even if the
        // view is detached.
        if ((Boolean) SharedPrefsHelper.get(activity, FIRST_INSTALL_TIP_KEY, true)) {
            SharedPrefsHelper.put(activity, FIRST_INSTALL_TIP_KEY, false);
            if (isViewAttached()) {
                getView().requestAccessibility(false);
            }
        }
    }

    /**
     * The long-press popup of a clone: "uninstall" registers the removal with MonitorSysReceiver
     * and opens the system uninstaller.
     */
    public void showAppPopup(final LauncherApp app, final Activity activity, View anchor) {
        // Inflated with a null root, so the popup's WRAP_CONTENT sizes decide its size.
        View content = LayoutInflater.from(activity).inflate(R.layout.launcher_app_popup, null);
        ((TextView) content.findViewById(R.id.tv_popup_app_name)).setText(app.getName());
        // Focusable, so with outside touches on, a tap outside or Back closes the popup.
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        content.findViewById(R.id.tv_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Recorded before the system uninstaller opens, where the user can still cancel.
                MonitorSysReceiver.registerInstall(MonitorSysReceiver.InstallStatus.REMOVED, null, null,
                        app.getNumber(), app.getPck(), app.getName());
                // The "package:" URI names the clone's package for the uninstall screen.
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPck()));
                activity.startActivity(intent);
            }
        });
        // pos[0] and pos[1] are the x and y passed to showAtLocation with NO_GRAVITY.
        int[] pos = PopupPositionUtils.calculatePopupPosition(anchor, content);
        // Each new popup replaces the reference, so dismissAllDialogs closes only the latest.
        appPopup = popup;
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, pos[0], pos[1]);
    }
}
