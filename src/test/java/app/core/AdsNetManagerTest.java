/*
 * Tests that the ad refresh fills the splash and banner tables, saves their images into the app's
 * files/ads folder, and updates AdCache without a manual reload. Two tests call AdsNetManager
 * against the test backend. The third writes rows with storeSplash and checks how AdCache picks a
 * splash ad from position, sort and show limit.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SQLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The ad refresh into the ad tables, and the ad choice the splash and banners rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdsNetManagerTest {

    /**
     * Writes a row with source 0 and ad_number "T" plus the id, so id 7 becomes "T7". iconPath may
     * be null.
     */
    private static void storeSplash(int id, int position, int sort, int displayNumber, String iconPath) {
        ContentValues row = new ContentValues();
        row.put("ad_id", id);
        row.put("position", position);
        row.put("sort", sort);
        row.put("display_number", displayNumber);
        row.put("source", 0);
        row.put("ad_number", "T" + id);
        row.put("icon_path", iconPath);
        SQLManager.getInstance().insertOpenScreenInfo(row);
    }

    @Test
    public void adsAreStoredWithTheirImagesAndCached() {
        AdsNetManager manager = new AdsNetManager();
        assertTrue(manager.requestOpenScreenAds());
        assertTrue(manager.requestBannerAds());

        File ads = new File(SettingsApplication.getInstance().getFilesDir(), "ads");
        // Slot -2 is the splash slot.
        TaskConfig splash = AdCache.getInstance().pickAd(-2);
        assertEquals(901, splash.getAdId());
        assertEquals(3000, splash.getSkipTime());
        assertEquals(ads, new File(splash.getIconPath()).getParentFile());
        assertTrue(new File(splash.getIconPath()).length() > 0);

        // the top banner (position 1) is one carousel of both own images, without a manual reload
        TaskConfig top = AdCache.getInstance().pickAd(1);
        // The top banner returns both ids in order from one TaskConfig.
        assertArrayEquals(new int[]{911, 912}, top.getAdIds());
        for (String path : top.getIconPaths()) {
            assertEquals(ads, new File(path).getParentFile());
        }
        assertEquals(913, AdCache.getInstance().pickAd(0).getAdIds()[0]);
        // The folder holds exactly four image files after both refreshes.
        assertEquals(4, ads.list().length);
    }

    @Test
    public void unchangedImagesAreReusedAndStaleOnesDeleted() throws Exception {
        AdsNetManager manager = new AdsNetManager();
        assertTrue(manager.requestOpenScreenAds());
        // Finds the stored splash row by its ad number and takes its image file.
        File image = new File(SQLManager.getInstance().getOpenScreenAdByNumber("OS901").getIconPath());
        // The file is overwritten with "kept". If the next refresh downloaded the image again,
        // this content would be lost.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write("kept".getBytes());
        }
        // an image of an ad that the next reply no longer has
        File stale = new File(image.getParentFile(), "stale.png");
        assertTrue(stale.createNewFile());
        // Row 7 points at stale.png. Because the next reply has no ad 7, the refresh must delete
        // that file.
        storeSplash(7, 0, 1, 5, stale.getAbsolutePath());

        assertTrue(manager.requestOpenScreenAds());
        assertEquals("kept", new String(Files.readAllBytes(image.toPath())));
        assertFalse(stale.exists());
        // The splash pick is still 901, so row 7 no longer wins.
        assertEquals(901, AdCache.getInstance().pickAd(-2).getAdId());
    }

    @Test
    public void splashChoiceFollowsPositionSortAndShowLimit() {
        // The stored rows are (id, position, sort, display_number).
        SQLManager.getInstance().clearOpenScreenInfo();
        storeSplash(1, 0, 2, 1, null);
        storeSplash(2, 0, 1, 5, null);
        storeSplash(3, 1, 9, 5, null);
        AdCache cache = AdCache.getInstance();
        cache.reset();
        cache.load();

        // Both ad 1 (sort 2) and ad 2 (sort 1) have position 0, and ad 1 comes first, so the
        // higher sort wins. Ad 3 has sort 9 but position 1, so slot -2 skips it.
        assertEquals(1, cache.pickAd(-2).getAdId());
        // One show brings ad 1 to its display_number of 1.
        cache.recordEvent(-2, 1, 0);
        // ad 1 reached its display_number: the other splash ad follows, never the position-1 ad
        assertEquals(2, cache.pickAd(-2).getAdId());
        // Slot -1 serves the position-1 row.
        assertEquals(3, cache.pickAd(-1).getAdId());
    }
}
