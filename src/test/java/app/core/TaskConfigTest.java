package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.evmenia.vssq.db.SQLManager;
import com.melveza.testing.TestAccounts;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The names AdCache and the launcher read map to the fields SQLManager fills from the ad tables. */
@RunWith(RobolectricTestRunner.class)
public class TaskConfigTest {

    @Before
    public void setUp() {
        TestAccounts.freshStores();
    }

    private static void banner(int adId, int source, String icon, String link, int interval, int limit) {
        ContentValues row = new ContentValues();
        row.put("ad_id", adId);
        row.put("source", source);
        row.put("position", 1);
        row.put("carousel_interval", interval);
        row.put("display_number", limit);
        row.put("icon_path", icon);
        row.put("icon_desk_link", link);
        SQLManager.getInstance().insertBannerAdsInfo(row);
    }

    @Test
    public void bannerRowsMapToCarouselAndSingles() {
        banner(11, 0, "/a.png", "https://a", 4, 50);
        banner(12, 1, "/x.png", "https://x", 0, 7);
        banner(13, 0, "/b.png", "https://b", 9, 60);
        List<TaskConfig> configs = SQLManager.getInstance().getBannerAds(1);
        assertEquals(2, configs.size());

        TaskConfig single = configs.get(0);
        assertEquals(12, single.getVersion());
        assertEquals(1, single.getMinVersion());
        assertEquals(7, single.getOrder());
        assertNull(single.getTags());

        TaskConfig carousel = configs.get(1);
        assertEquals(0, carousel.getMinVersion());
        assertEquals(4, carousel.getType());
        assertEquals(50, carousel.getOrder());
        assertArrayEquals(new int[]{11, 13}, carousel.getCodes());
        assertArrayEquals(new String[]{"/a.png", "/b.png"}, carousel.getTags());
        assertArrayEquals(new String[]{"https://a", "https://b"}, carousel.getLabels());
    }

    @Test
    public void openScreenRowMapsToItsReaders() {
        ContentValues row = new ContentValues();
        row.put("ad_id", 21);
        row.put("source", 0);
        row.put("position", 0);
        row.put("display_number", 5);
        row.put("sort", 3);
        row.put("skip_time", 4000);
        row.put("icon_path", "/s.png");
        row.put("app_link", "https://s");
        row.put("ad_number", "OS21");
        SQLManager.getInstance().insertOpenScreenInfo(row);
        TaskConfig ad = SQLManager.getInstance().getOpenScreenAds(0).get(0);
        assertEquals(21, ad.getVersion());
        assertEquals(5, ad.getOrder());
        assertEquals(3, ad.getStartTime());
        assertEquals(4000, ad.getSkipTime());
        assertEquals("/s.png", ad.getIconPath());
        assertEquals("https://s", ad.getAppLink());
        assertEquals("OS21", ad.getAdNumber());
    }
}
