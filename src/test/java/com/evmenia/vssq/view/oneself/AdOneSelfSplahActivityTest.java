/*
 * Tests the self-served splash ad screen under Robolectric. Each test first has AdsNetManager
 * fetch the served open-screen ads and asserts that the fetch succeeds. It then opens
 * AdOneSelfSplahActivity for ad number OS901 and checks which activity the screen starts next.
 * startSplash sets row 901's skip time before launch. next reads the class of the next started
 * activity. Timed steps pair short real sleeps with idling the main looper, so that work posted
 * back to it runs before the assertions.
 */
package com.evmenia.vssq.view.oneself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.core.AdsNetManager;
import app.core.ConfigKeys;
import app.core.PrefsUtil;

import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.view.MainLaucherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The splash ad screen (its show counted), its countdown and skip, the ad's page. */
@RunWith(RobolectricTestRunner.class)
public class AdOneSelfSplahActivityTest {

    /** Fetches the served splash ad, gives it this skip time and opens the splash screen. */
    private AdOneSelfSplahActivity startSplash(int skipSeconds) {
        assertTrue(new AdsNetManager().requestOpenScreenAds());
        ContentValues skip = new ContentValues();
        // skip_time is stored in milliseconds, so 3 seconds becomes 3000 and 0 gives a countdown
        // with nothing left.
        skip.put("skip_time", skipSeconds * 1000);
        // The update has to come after the fetch so that the served row exists to overwrite and
        // the fetch cannot reset it.
        SQLManager.getInstance().updateOpenScreenInfo(skip, 901);
        Intent intent = new Intent().putExtra(AdOneSelfSplahActivity.EXTRA_AD_NUMBER, "OS901");
        return Robolectric.buildActivity(AdOneSelfSplahActivity.class, intent).setup().get();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each call yields the next start or
     * null; null lets an assertion fail cleanly instead of throwing.
     */
    private static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsAdWithCountdownAndSkipGoesToLauncher() throws Exception {
        AdOneSelfSplahActivity splash = startSplash(3);
        ShadowLooper.idleMainLooper();
        assertNotNull(splash.mOneselfAd.getDrawable());
        assertEquals(View.GONE, splash.mIncludeLoading.getVisibility());
        // Waits past the countdown's first tick so the skip label shows its first value.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // With a 3 s skip time the label in the skip view's second child still shows the full 3
        // seconds.
        assertEquals("跳过 3 S", ((TextView) splash.mSkipView.getChildAt(1)).getText().toString());
        // the show is counted against the ad's display_number
        assertEquals(1, PrefsUtil.getIntPref(ConfigKeys.AdKeys.adinfoKey, "901", 0));

        // Skipping must both start the launcher and finish the splash, so that back does not
        // return to the ad.
        splash.mSkipView.performClick();
        assertEquals(MainLaucherActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void countdownEndGoesToLauncher() throws Exception {
        AdOneSelfSplahActivity splash = startSplash(0);
        // Polls up to 100 × 100 ms (10 s) for a zero skip time to run out and finish the screen.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(MainLaucherActivity.class.getName(), next(splash));
    }

    @Test
    public void tapOnAdOpensItsPageAndBackGoesToLauncher() throws Exception {
        AdOneSelfSplahActivity splash = startSplash(3);
        // A tap on the ad image is enough to open its page, with no wait on the countdown.
        splash.mOneselfAd.performClick();
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdOneSelfSplahWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://api.example/assistant/ads/page.html",
                page.getStringExtra(AdOneSelfSplahWebViewActivity.EXTRA_URL));

        // Builds the ad page from the captured intent so that it gets the same URL extra the
        // splash sent.
        AdOneSelfSplahWebViewActivity web = Robolectric.buildActivity(AdOneSelfSplahWebViewActivity.class, page).setup().get();
        assertEquals("https://api.example/assistant/ads/page.html", shadowOf(web.mWvOneselfWeb).getLastLoadedUrl());
        // Back from the ad page continues to the launcher rather than to the splash.
        web.mSystemMessagesBack.performClick();
        assertEquals(MainLaucherActivity.class.getName(), next(web));
    }

    @Test
    public void missingImageGoesOnToLauncher() throws Exception {
        assertTrue(new AdsNetManager().requestOpenScreenAds());
        // Deletes the ad's downloaded image. Asserting that the delete succeeds proves the fetch
        // really stored the file.
        assertTrue(new File(SQLManager.getInstance().getOpenScreenAdByNumber("OS901").getIconPath()).delete());
        Intent intent = new Intent().putExtra(AdOneSelfSplahActivity.EXTRA_AD_NUMBER, "OS901");
        AdOneSelfSplahActivity splash = Robolectric.buildActivity(AdOneSelfSplahActivity.class, intent).setup().get();
        // With no image the splash moves on during setup alone, without any looper idling.
        assertEquals(MainLaucherActivity.class.getName(), next(splash));
    }
}
