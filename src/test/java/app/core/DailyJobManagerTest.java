package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;

import com.evmenia.vssq.db.SQLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

/** The start message runs the daily jobs; each daily job runs at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class DailyJobManagerTest {

    private static boolean hasBannerAds() {
        Cursor cursor = SQLManager.getInstance().getBannerAdsCursor();
        boolean any = cursor.getCount() > 0;
        cursor.close();
        return any;
    }

    @Test
    public void startMessageRefreshesAds() throws Exception {
        SQLManager.getInstance().clearOpenScreenInfo();
        SQLManager.getInstance().clearBannerAdsInfo();
        TaskHandlerThread.getHandler().sendEmptyMessage(TaskHandlerThread.MSG_START);
        for (int i = 0; i < 150 && !(SQLManager.getInstance().hasOpenScreenAd() && hasBannerAds()); i++) {
            Thread.sleep(100);
        }
        assertTrue(SQLManager.getInstance().hasOpenScreenAd());
        assertTrue(hasBannerAds());
        // let the rest of the start jobs end within this test
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPools.getCachedPool();
        for (int i = 0; i < 300 && pool.getActiveCount() > 0; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void dailyJobRunsOnceADayUntilReset() {
        // the framework's clock (DateUtils.isToday) is Robolectric's own: set it to the app's time
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        DailyJobManager jobs = DailyJobManager.getInstance();
        jobs.resetJob("open_ads");
        assertTrue(jobs.checkOpenAds());
        SQLManager.getInstance().clearOpenScreenInfo();

        // the same day: no new request, so the table stays as it is
        assertFalse(jobs.checkOpenAds());
        assertFalse(SQLManager.getInstance().hasOpenScreenAd());

        jobs.resetJob("open_ads");
        assertTrue(jobs.checkOpenAds());
        assertTrue(SQLManager.getInstance().hasOpenScreenAd());
    }
}
