/*
 * Picks the first screen after start, starts that one activity without a transition animation and
 * finishes at once, so it never stays in the back stack.
 */
package com.quabedor.webusiness.view;

import app.core.AdCache;
import app.core.SessionManager;
import app.core.TaskConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.evmenia.vssq.utils.ActivityRouter;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.evmenia.vssq.view.oneself.AdOneSelfSplahActivity;
import com.quabedor.webusiness.ui.LoginActivity;

import java.io.File;

/**
 * 开屏广告分发: signed out → sign-in; an own splash ad whose image is on disk → the splash ad
 * screen; otherwise the launcher. Has no view of its own.
 */
public class DispatchAdsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        boolean loggedIn = false;
        // If the login check throws RemoteException, loggedIn stays false and the user is sent to
        // sign-in.
        try {
            loggedIn = SessionManager.getInstance().isLoggedIn();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (!loggedIn) {
            // No "from" extra is set, so LoginActivity opens the launcher after a successful
            // sign-in.
            intent = new Intent(this, LoginActivity.class);
        } else {
            TaskConfig ad = AdCache.getInstance().pickAd(-2);
            // The ad is used only when its source is 0 and its image file exists. A missing file
            // falls back to the launcher instead of a screen without its image.
            if (ad != null && ad.getSource() == 0 && ad.getIconPath() != null
                    && new File(ad.getIconPath()).exists()) {
                // The target activity comes from the ad's app link, and the ad number tells that
                // screen which ad to show.
                intent = new Intent(this, ActivityRouter.resolveActivityClass(ad.getAppLink()));
                intent.putExtra(AdOneSelfSplahActivity.EXTRA_AD_NUMBER, ad.getAdNumber());
            } else {
                intent = new Intent(this, MainLaucherActivity.class);
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}
