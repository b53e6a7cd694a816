/*
 * Splash screen built on the Umeng splash activity. Before the splash shows, it logs a launch
 * event, signals the task thread to start and registers with the push service. For a logged-in
 * session it skips straight to DispatchAdsActivity.
 */
package com.evmenia.vssq.view;

import app.core.EventStatistics;
import app.core.SessionManager;
import app.core.TaskHandlerThread;

import android.content.Intent;
import android.os.RemoteException;

import com.umeng.message.PushAgent;
import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;
import com.quabedor.webusiness.view.DispatchAdsActivity;

public class DodgerActivity extends UmengSplashMessageActivity {

    @Override
    public boolean onCustomPretreatment() {
        EventStatistics.getInstance().logPageView("qd_app");
        TaskHandlerThread.getHandler().sendEmptyMessage(TaskHandlerThread.MSG_START);

        InAppMessageManager mInAppMessageManager = InAppMessageManager.getInstance(this);
        PushAgent.getInstance(this).onAppStart();
        // 友盟内增加自定义跳转activity
        mInAppMessageManager.setMainActivityPath("com.quabedor.webusiness.view.DispatchAdsActivity");
        try {
            // If the session check throws RemoteException, the stack trace is printed and the
            // default splash handling runs.
            if (SessionManager.getInstance().isLoggedIn()) {
                Intent intent = new Intent(this, DispatchAdsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                // Zero animations here, together with NO_ANIMATION on the intent, make the switch
                // happen without a transition.
                overridePendingTransition(0, 0);
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return super.onCustomPretreatment();
    }

}
