/*
 * Checks when UpdateChecker's two checks become due. A check is due when it has no stamp, when its
 * stamp is more than six hours old, or when its stamp is from an earlier day. Stamps are written
 * with PrefsUtil under timeIntervalKey, one key per check.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private static void stamp(String key, long time) {
        PrefsUtil.putPref(UpdateChecker.timeIntervalKey, key, time);
    }

    @Test
    public void checkIsDueWithoutAStampAfterSixHoursOrOnAnotherDay() {
        // Sets Robolectric's SystemClock to the wall time used for the stamps.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        UpdateChecker checker = UpdateChecker.getInstance();
        assertTrue(checker.isWebussUpdateDue());

        stamp(UpdateChecker.webussUpdateKey, System.currentTimeMillis());
        assertFalse(checker.isWebussUpdateDue());
        // The keys are separate, so stamping the webuss check leaves the frame check due.
        assertTrue(checker.isFrameUpdateDue());

        // Seven hours is 25,200,000 ms, past the six-hour limit.
        stamp(UpdateChecker.frameUpdateKey, System.currentTimeMillis() - 7 * 60 * 60 * 1000L);
        assertTrue(checker.isFrameUpdateDue());

        Calendar lastMinuteOfYesterday = Calendar.getInstance();
        lastMinuteOfYesterday.set(Calendar.HOUR_OF_DAY, 0);
        lastMinuteOfYesterday.set(Calendar.MINUTE, 0);
        // One minute before midnight is 23:59 yesterday. A run at 00:30 would see a stamp only 31
        // minutes old, so the check is due only because the day changed.
        lastMinuteOfYesterday.add(Calendar.MINUTE, -1);
        stamp(UpdateChecker.webussUpdateKey, lastMinuteOfYesterday.getTimeInMillis());
        assertTrue(checker.isWebussUpdateDue());
    }
}
