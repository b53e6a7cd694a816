/*
 * Checks that NoticeManager treats a notice as valid through its whole end date, comparing dates
 * in yyyy-MM-dd form.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {

    @Test
    public void noticeIsValidThroughItsLastDay() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Yesterday is taken as now minus 86,400,000 ms, that is 24 hours.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        Notice notice = new Notice();
        notice.setStart_time(yesterday);
        notice.setEnd_time(today);
        // An end date of today is still valid, and an end date of yesterday is not.
        assertTrue(NoticeManager.getInstance().isWithinValidity(notice));
        notice.setEnd_time(yesterday);
        assertFalse(NoticeManager.getInstance().isWithinValidity(notice));
    }
}
