/*
 * Follows the daily notice from fetch to dialog. The get_notice job is reset and loadNotice
 * fetches from the test backend; then, with a SystemMessagesActivity set up, showNoticeDialog
 * starts NoticeDialogActivity. The dialog must show the notice title and text, and a visible icon
 * that opens the notice link. A second showNoticeDialog on the same day must return false.
 */
package com.quabedor.webusiness.ui;

import static com.melveza.testing.TestAccounts.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import app.core.DailyJobManager;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.ui.mvpmessages.view.SystemMessagesActivity;
import com.evmenia.vssq.utils.PrefKeys;
import com.evmenia.vssq.utils.SharedPrefsHelper;
import com.melveza.R;
import com.melveza.testing.Backend;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogActivityTest {

    @Test
    public void dailyNoticeIsFetchedAndShownOnceADay() {
        Backend.reset();
        // the framework's clock (DateUtils.isToday) is Robolectric's own: set it to today
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        SettingsApplication app = SettingsApplication.getInstance();
        DailyJobManager jobs = DailyJobManager.getInstance();
        // Clearing get_notice lets loadNotice fetch again, even if an earlier test already ran the
        // job today.
        jobs.resetJob("get_notice");
        jobs.loadNotice();
        SharedPrefsHelper.put(app, PrefKeys.getGuidanceKey(), false);
        // The dialog start is read afterwards from the application's shadow, not from this
        // activity's shadow.
        Robolectric.buildActivity(SystemMessagesActivity.class).setup();

        assertTrue(jobs.showNoticeDialog());
        // Runs the main looper three seconds ahead so that posts delayed up to then run before the
        // wait for the started activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeDialogActivity.class.getName(), started.getComponent().getClassName());

        NoticeDialogActivity dialog = Robolectric.buildActivity(NoticeDialogActivity.class, started).setup().get();
        TextView title = dialog.findViewById(R.id.notice_title);
        // The title is filled in asynchronously, so the test waits for it before checking the
        // content text.
        assertTrue(waitUntil(() -> "系统公告".equals(title.getText().toString())));
        assertEquals("服务升级完成，感谢您的支持。", ((TextView) dialog.findViewById(R.id.notice_content)).getText().toString());
        View icon = dialog.findViewById(R.id.notice_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertEquals("https://docs.example/notice/1", shadowOf(dialog).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.notice_close).performClick();
        assertTrue(dialog.isFinishing());

        // Asked again on the same day, the job must refuse, so the notice is shown at most once a
        // day.
        assertFalse(jobs.showNoticeDialog());
    }
}
