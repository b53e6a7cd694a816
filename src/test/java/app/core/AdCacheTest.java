/*
 * Robolectric tests for AdCache against the test backend. setUp empties both ad tables, stores one
 * splash ad and one banner ad under ids drawn for this run, and then rebuilds the cache.
 * lastSentMinutesAgo moves the time of the last send back through AdCache's static fields. count
 * and awaitCount read the per-ad totals the server has received, and queued reads how many events
 * wait in a SharedPreferences file. The first test covers the fallback splash choice; the second
 * covers the three-minute send window and the clearing of the queue.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.SharedPreferences;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SQLManager;
import com.melveza.testing.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Random;

/** Ad shows and clicks are queued, sent at most every 3 minutes, and cleared once sent. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {

    // ids of this run only: the server keeps what arrived from earlier runs
    private final int splashId = 100000 + new Random().nextInt(800000);
    /**
     * splashId lies in 100000..899999, so bannerId lies in 100001..900000 and the two ids never
     * collide.
     */
    private final int bannerId = splashId + 1;

    @Before
    public void setUp() {
        SQLManager db = SQLManager.getInstance();
        db.clearOpenScreenInfo();
        db.clearBannerAdsInfo();
        ContentValues splash = new ContentValues();
        splash.put("ad_id", splashId);
        splash.put("position", 0);
        splash.put("display_number", 10);
        db.insertOpenScreenInfo(splash);
        ContentValues banner = new ContentValues();
        banner.put("ad_id", bannerId);
        banner.put("position", 1);
        banner.put("display_number", 10);
        banner.put("icon_path", "/none.png");
        db.insertBannerAdsInfo(banner);
        // Resetting before load makes the cache hold only the two rows inserted above.
        AdCache.getInstance().reset();
        AdCache.getInstance().load();
    }

    /** Pretends the last send of this process was the given number of minutes ago. */
    private static void lastSentMinutesAgo(int minutes) throws Exception {
        // This sets the static firstRun to false and lastSyncTime to now minus the given minutes.
        // For example, 4 minutes puts the last send 240,000 ms in the past.
        Field firstRun = AdCache.class.getDeclaredField("firstRun");
        firstRun.setAccessible(true);
        firstRun.set(null, false);
        Field last = AdCache.class.getDeclaredField("lastSyncTime");
        last.setAccessible(true);
        last.set(null, System.currentTimeMillis() - minutes * 60 * 1000L);
    }

    private static JSONObject count(int adId) throws Exception {
        // Posts an empty JSON object and reads body.counts. It returns the entry for adId, or null
        // when the server has none.
        return new JSONObject(Backend.post("/__test__/received_statistics", "{}"))
                .getJSONObject("body").getJSONObject("counts").optJSONObject(String.valueOf(adId));
    }

    private static JSONObject awaitCount(int adId) throws Exception {
        // Polls at most 100 times at 100 ms, about 10 seconds, and then returns the last read,
        // which can still be null.
        for (int i = 0; i < 100 && count(adId) == null; i++) {
            Thread.sleep(100);
        }
        return count(adId);
    }

    private static int queued(String name) {
        // The queue size is the "count" key of the named preferences file, and 0 when the key is
        // absent.
        return SettingsApplication.getInstance().getSharedPreferences(name, 0).getInt("count", 0);
    }

    @Test
    public void localFallbackServesWhenTheOtherSplashJustFailed() {
        SQLManager db = SQLManager.getInstance();
        db.clearOpenScreenInfo();
        // Each row is {ad_id, source, display_number}. bannerId is stored here as a second splash
        // row, with source 0 and display_number 0.
        for (int[] row : new int[][]{{splashId, 1, 5}, {bannerId, 0, 0}}) {
            ContentValues splash = new ContentValues();
            splash.put("ad_id", row[0]);
            splash.put("source", row[1]);
            splash.put("display_number", row[2]);
            splash.put("position", 0);
            db.insertOpenScreenInfo(splash);
        }
        AdCache cache = AdCache.getInstance();
        cache.reset();
        cache.load();
        // Records -1 for splashId in slot -2. This is the event the test treats as splashId
        // failing, and the pick must then move to the other row.
        cache.recordEvent(-2, splashId, -1);
        assertEquals(bannerId, cache.pickAd(-2).getAdId());
    }

    @Test
    public void eventsAreSentEveryThreeMinutesAndClearedOnSuccess() throws Exception {
        AdCache cache = AdCache.getInstance();
        // Four minutes puts the last send beyond the three-minute window, so the next event sends
        // at once.
        lastSentMinutesAgo(4);
        cache.recordEvent(1, bannerId, 0);
        // Runs the work posted to the main looper. The upload itself finishes elsewhere, which is
        // why the result is polled.
        ShadowLooper.idleMainLooper();
        assertEquals(1, awaitCount(bannerId).getInt("shows"));
        // Waits up to about 5 seconds for the banner queue to empty after the send.
        for (int i = 0; i < 50 && queued("BannerAdInfos") > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, queued("BannerAdInfos"));

        // within 3 minutes of that send a click is only queued
        cache.recordEvent(-2, splashId, 1);
        ShadowLooper.idleMainLooper();
        // The pause gives any unwanted send time to reach the server before the test asserts that
        // none did.
        Thread.sleep(300);
        assertEquals(1, queued("OpenAdInfos"));
        assertNull(count(splashId));

        // the next event after 3 minutes sends the whole queue
        lastSentMinutesAgo(3);
        cache.recordEvent(-2, splashId, 0);
        ShadowLooper.idleMainLooper();
        // The one send carries the queued click and the new show together.
        JSONObject sent = awaitCount(splashId);
        assertEquals(1, sent.getInt("clicks"));
        assertEquals(1, sent.getInt("shows"));
    }
}
