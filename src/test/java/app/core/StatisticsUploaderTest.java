/*
 * Tests for the page-view statistics queue. setUp logs two page views under a name unique to this
 * run and waits until both rows are stored. rows counts the queued rows of this test, and received
 * finds the upload the server got for this test's page. One test runs reportStatistics and waits
 * for the task thread. The other makes the server refuse and checks that the rows stay.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.evmenia.vssq.db.SQLManager;
import com.melveza.testing.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Page-view rows are queued, uploaded with the device data, and deleted once sent. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploaderTest {

    /**
     * System.nanoTime makes the name unique, so rows left by other runs never match. The second
     * page, page + "_b", shares the prefix.
     */
    private final String page = "statistics_page_" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        EventStatistics.getInstance().logPageView(page);
        EventStatistics.getInstance().logPageView(page + "_b");
        // Logging is asynchronous, so this polls up to 100 × 50 ms, about 5 seconds, for both
        // rows.
        for (int i = 0; i < 100 && rows() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, rows());
    }

    /** Queued rows of this test's pages. */
    private int rows() {
        Cursor cursor = SQLManager.getInstance().getUserStatistics();
        int n = 0;
        while (cursor.moveToNext()) {
            // startsWith counts both page and page + "_b", which gives 2 after setUp.
            n += cursor.getString(cursor.getColumnIndex("pagename")).startsWith(page) ? 1 : 0;
        }
        cursor.close();
        return n;
    }

    /** The upload the server received with this test's pages, or null. */
    private JSONObject received() throws Exception {
        JSONArray all = new JSONObject(Backend.post("/__test__/received_statistics", "{}")).getJSONObject("body")
                .getJSONArray("statistics");
        for (int i = 0; i < all.length(); i++) {
            JSONArray data = all.getJSONObject(i).getJSONArray("data");
            for (int j = 0; j < data.length(); j++) {
                // Matches the exact page only, and returns the whole upload object with its
                // package_name and os_info.
                if (page.equals(data.getJSONObject(j).getString("pagename"))) {
                    return all.getJSONObject(i);
                }
            }
        }
        return null;
    }

    @Test
    public void reportSendsQueuedRowsAndDeletesThem() throws Exception {
        EventStatistics.getInstance().reportStatistics();
        // the upload runs on the task thread: wait until it has done that work
        final CountDownLatch done = new CountDownLatch(1);
        // The handler runs messages in order, so this runnable queues behind the upload's work.
        // countDown fires only after that work has finished.
        TaskHandlerThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(0, rows());
        JSONObject sent = received();
        assertNotNull(sent);
        assertEquals("com.melveza", sent.getString("package_name"));
        // The upload must carry a device id that is not empty.
        assertFalse(sent.getJSONObject("os_info").optString("device_id").isEmpty());
    }

    @Test
    public void refusedUploadKeepsRows() throws Exception {
        // Makes the backend refuse uploads that contain this page. The finally block posts "{}" to
        // clear that, so later uploads are accepted.
        Backend.post("/__test__/refuse_statistics", new JSONObject().put("pagename", page).toString());
        try {
            // Calls the uploader directly and synchronously, so the false result and the kept rows
            // can be checked right away.
            assertFalse(new StatisticsUploader().uploadStatistics());
            assertEquals(2, rows());
            assertNull(received());
        } finally {
            Backend.post("/__test__/refuse_statistics", "{}");
        }
    }
}
