/*
 * Tests for the task thread's start and make messages. setUp resets the backend and the four daily
 * jobs, so each may run again today. The first test starts DodgerActivity and checks that it goes
 * on to DispatchAdsActivity and finishes. It then waits until the start jobs have uploaded the
 * device info and stored QQ group 1. The second test logs a page view, sends MSG_MAKE and waits
 * until the server holds that event.
 */
package app.core;

import static com.melveza.testing.TestAccounts.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.view.DodgerActivity;
import com.melveza.testing.Backend;
import com.quabedor.webusiness.view.DispatchAdsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The task thread's messages 256, 1024 and 512 reach their DailyJobManager jobs. */
@RunWith(RobolectricTestRunner.class)
public class TaskHandlerThreadTest {

    @Before
    public void setUp() {
        Backend.reset();
        for (String job : new String[]{"mobileinfo", "qqgroup", "sendVip", "statistics"}) {
            DailyJobManager.getInstance().resetJob(job);
        }
    }

    private static JSONObject serverBody(String path, String json) throws Exception {
        return new JSONObject(Backend.post(path, json));
    }

    @Test
    public void appStartOpensAdStepAndRunsStartJobs() throws Exception {
        DodgerActivity splash = Robolectric.buildActivity(DodgerActivity.class).create().get();
        // The splash activity starts the next screen and finishes during create alone.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(DispatchAdsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The id from getDeviceId2 is the key the backend stores the device record under.
        final String imei = SettingsApplication.getInstance().getDeviceId2();
        assertTrue("device info uploaded", waitUntil(() -> {
            try {
                // A body that is not null means the server has the record. A failed request counts
                // as not yet, so the wait goes on.
                return !serverBody("/__test__/device", "{\"imei\":\"" + imei + "\"}").isNull("body");
            } catch (Exception e) {
                return false;
            }
        }));
        // A stored group 1 shows that the group sync ran.
        assertTrue("groups synced", waitUntil(() -> SQLManager.getInstance().getQqGroupInfo(1) != null));
    }

    @Test
    public void makeMessageUploadsLoggedEvents() {
        EventStatistics.getInstance().logPageView("make_tap_event");
        TaskHandlerThread.getHandler().sendEmptyMessage(TaskHandlerThread.MSG_MAKE);
        // Searches the raw reply text for the logged page name.
        assertTrue(waitUntil(() -> Backend.post("/__test__/received_statistics", "{}").contains("make_tap_event")));
    }
}
