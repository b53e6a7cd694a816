package com.quabedor.webusiness.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.core.AdCache;
import app.core.AdsNetManager;

import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.view.DodgerActivity;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.evmenia.vssq.view.oneself.AdOneSelfSplahActivity;
import com.melveza.testing.TestAccounts;
import com.quabedor.webusiness.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start route, from the launcher icon's activity through the ad dispatch. */
@RunWith(RobolectricTestRunner.class)
public class DispatchAdsActivityTest {

    @Before
    public void setUp() {
        // the database and the ad cache are process singletons: start without account and ads
        SQLManager.getInstance().clearUserInfo();
        SQLManager.getInstance().clearOpenScreenInfo();
        AdCache.getInstance().load();
    }

    private static Intent next(Activity activity) {
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Where the ad dispatch leads, started by the given intent. */
    private static String dispatch(Intent intent) {
        Intent after = next(Robolectric.buildActivity(DispatchAdsActivity.class, intent).setup().get());
        assertEquals(AdOneSelfSplahActivity.class.getName().equals(after.getComponent().getClassName()),
                after.hasExtra(AdOneSelfSplahActivity.EXTRA_AD_NUMBER));
        return after.getComponent().getClassName();
    }

    /** As DodgerActivity starts a signed-in user (its start jobs, which fetch ads, are left out). */
    private static String dispatch() {
        return dispatch(new Intent().setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    @Test
    public void signedOutUserGoesFromStartToSignIn() {
        Intent main = next(Robolectric.buildActivity(DodgerActivity.class).setup().get());
        assertEquals(DispatchAdsActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), dispatch(main));
    }

    @Test
    public void signedInUserWithoutAdGoesToLauncher() {
        TestAccounts.signIn();
        assertEquals(MainLaucherActivity.class.getName(), dispatch());
    }

    @Test
    public void signedInUserWithFetchedSplashAdSeesIt() {
        TestAccounts.signIn();
        assertTrue(new AdsNetManager().requestOpenScreenAds());
        assertEquals(AdOneSelfSplahActivity.class.getName(), dispatch());
    }
}
