/*
 * Serves the personal centre screen. VIP info comes from SQLManager and the paid status from a
 * server request, both on ThreadPools' cached pool, and each result is posted through mainHandler
 * to the VipInfoCallback view only while it is attached. The update check does not touch the view:
 * it sends a Message to the handler passed in, and it keeps the update text in a field so
 * openUpdatePage can pass it on later.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.AppVersionUpdateResponseBean;
import com.evmenia.vssq.net.bean.BaseRequestBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;
import com.evmenia.vssq.subsettings.NewVersionActivity;
import com.evmenia.vssq.ui.PersonalCenterActiivty;
import com.evmenia.vssq.utils.StringUtils;
import com.evmenia.vssq.utils.UpdateResultHandler;

/**
 * Personal centre: VIP info from the store, the paid check for a clone's backup hand-off, and the
 * app update check whose reply goes to the activity's handler (what 1 with a Bundle, what 0 on error).
 */
public class PersonalCenterPresenter extends WeakPresenter<VipInfoCallback> {

    /**
     * Used as the Context for the update intent and as the version code source.
     */
    private final PersonalCenterActiivty activity;
    /**
     * Handler passed in by the activity; it receives every update check result.
     */
    private final Handler handler;
    /**
     * Posts pool results back to the main thread before the view is called.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by checkAppUpdate and read by openUpdatePage; null until a reply with a body arrives.
     */
    private String updateMessage;

    public PersonalCenterPresenter(PersonalCenterActiivty activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void loadVipInfo() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                SQLManager sqlManager = SQLManager.getInstance();
                // Looks up the VIP row for the stored godin id, all on the pool thread.
                final VipInfoBean bean = sqlManager.getVipInfo(sqlManager.getGodinId());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView().onVipInfo(bean);
                        }
                    }
                });
            }
        });
    }

    /**
     * Paid: the server reports status 1 with remain_days &gt;= 0; without a reply the stored
     * vip_info decides.
     */
    public void queryPaidStatus() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // isPaid does a blocking network call, so it must stay on the pool thread.
                final boolean paid = isPaid();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView().onVipStatus(paid);
                        }
                    }
                });
            }
        });
    }

    private boolean isPaid() {
        UserInfo userInfo = SQLManager.getInstance().getUserInfo();
        // Without a stored user, no request is sent and the result is not paid.
        if (userInfo == null) {
            return false;
        }
        BaseRequestBean bean = new BaseRequestBean(SettingsApplication.getInstance().getDeviceId2(),
                SettingsApplication.getInstance().getVersionName(), userInfo.getGodin_id());
        GetUserVipStatusRequest request = new GetUserVipStatusRequest(bean);
        if (!StringUtils.isEmpty(userInfo.getToken())) {
            // Basic auth with the token as the user name and an empty password: the text "token:"
            // Base64-encoded without line breaks.
            request.addHeader("Authorization", "Basic " + Base64.encodeToString((userInfo.getToken() + ":").getBytes(), Base64.NO_WRAP));
        }
        try {
            GetUserVipStatusResponseBean response = request.call();
            if (response != null && response.getHead() != null) {
                GetUserVipStatusResponseBean.Body body = response.getBody();
                // Status 1 with remain_days 0 counts as paid; remain_days -1 or any other status
                // does not.
                return ShareCodes.CODE_000000.equals(response.getHead().getStatuscode()) && body != null
                        && body.getStatus() == 1 && body.getRemain_days() >= 0;
            }
        } catch (Exception e) {
            // A failed call falls through to false.
            e.printStackTrace();
        }
        // Reached on an exception or a missing head: not paid.
        return false;
    }

    public void checkAppUpdate() {
        new VersionUpdateImpl().checkAppUpdate(SettingsApplication.getInstance().getVersionName(),
                String.valueOf(SystemInfo.getVersionCode(activity)), new VersionUpdateListener() {
                    @Override
                    public void onVersionUpdate(AppVersionUpdateResponseBean response) {
                        // Message.obtain reuses a pooled message.
                        Message msg = Message.obtain();
                        if (response == null) {
                            // A null reply is sent as what 0 with no data.
                            msg.what = 0;
                        } else {
                            msg.what = 1;
                            Bundle data = new Bundle();
                            // The status code goes into the Bundle even when the body is missing.
                            data.putString("statuscode", response.getHead().getStatuscode());
                            if (response.getBody() != null) {
                                data.putString("downLoadPath", response.getBody().getDownload_url());
                                data.putString("new_version", response.getBody().getNew_version_name());
                                // The update text is kept in the field, not the Bundle, for
                                // openUpdatePage.
                                updateMessage = response.getBody().getUpdate_message();
                            }
                            msg.setData(data);
                        }
                        handler.sendMessage(msg);
                    }
                });
    }

    public void openUpdatePage() {
        // The URL comes from SettingsApplication, not from this presenter's last reply.
        String downLoadPath = SettingsApplication.getInstance().getNewVersionUrl();
        if (!StringUtils.isEmpty(downLoadPath)) {
            Intent intent = new Intent(activity, NewVersionActivity.class);
            intent.putExtra("downLoadPath", downLoadPath);
            intent.putExtra("version", SettingsApplication.getInstance().getNewVersionName());
            intent.putExtra("update_msg", updateMessage);
            activity.startActivity(intent);
        } else {
            // With no URL stored, the result handler is told this is already the latest version.
            new UpdateResultHandler(activity).handleResult(UpdateResultHandler.CODE_LATEST_VERSION, null);
        }
    }
}
