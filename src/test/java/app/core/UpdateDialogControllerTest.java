/*
 * Tests of the app update dialogs shown by MainLaucherActivity. setUp resets the backend, signs in
 * and aligns the clock; tearDown closes every dialog and destroys the launcher. startLauncher can
 * publish an update first, then starts the launcher and waits for either the update dialog or the
 * launcher's frame-check stamp. confirmOnMobileData taps confirm and then confirms the second
 * dialog this opens. The tests cover a normal download, a pushed version notice, no update, and a
 * forced update that survives a failed download.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evmenia.vssq.db.SQLManager;

import com.evmenia.vssq.view.MainLaucherActivity;
import com.evmenia.vssq.widget.CustomProgressBar;
import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.Packages;
import com.melveza.testing.TestAccounts;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogControllerTest {
    private ActivityController<MainLaucherActivity> launcher;

    @Before
    public void setUp() {
        Backend.reset();
        TestAccounts.signIn();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // Every test must have called startLauncher, because launcher is set only there.
        launcher.destroy();
    }

    /** Starts the launcher and returns the update dialog it shows, or null once its checks are done. */
    private Dialog startLauncher(String published) {
        if (published != null) {
            Backend.post("/__test__/publish_update", published);
        }
        launcher = Robolectric.buildActivity(MainLaucherActivity.class).setup();
        // A frame-check stamp above 0 shows that the launcher's checks are done, so a null result
        // means no update dialog came.
        TestAccounts.waitUntil(() -> updateDialog() != null
                || PrefsUtil.getLongPref(UpdateChecker.timeIntervalKey, UpdateChecker.frameUpdateKey, 0) > 0);
        return updateDialog();
    }

    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A CustomProgressBar confirm button tells the update dialog apart from other dialogs
            // that also have btn_confirm.
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_confirm) instanceof CustomProgressBar) {
                return dialog;
            }
        }
        return null;
    }

    private static void confirmOnMobileData(Dialog update) {
        update.findViewById(R.id.btn_confirm).performClick();
        Dialog noWifi = ShadowDialog.getLatestDialog();
        // The confirm click must open a second dialog, and its confirm starts the download.
        assertNotSame(update, noWifi);
        noWifi.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void newerVersionIsDownloadedIntoTheInstaller() {
        Dialog update = startLauncher("{\"new_version_code\":24,\"new_version_name\":\"1.1.0\"}");
        CustomProgressBar button = update.findViewById(R.id.btn_confirm);
        // A version published without force keeps its cancel button.
        assertTrue(update.findViewById(R.id.btn_cancel) != null);

        confirmOnMobileData(update);
        File apk = new File(Packages.awaitInstaller(null).getData().getPath());
        assertTrue(apk.getName().endsWith(".apk"));
        assertTrue(apk.length() > 20000);
        // A progress of 1000 is what the test waits for as the finished download.
        assertTrue(TestAccounts.waitUntil(() -> button.getProgress() == 1000));
    }

    private static Dialog versionNotice() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The pushed notice is the shown VersionUpdateDialog.
            if (dialog instanceof VersionUpdateDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void pushedVersionNoticeShowsAtStartAndLeadsToTheDownload() {
        Backend.post("/__test__/push_message", "{\"title\":\"1.1.0\",\"extra\":{\"new_version_name\":\"1.1.0\","
                + "\"new_version_code\":\"24\",\"update_message\":\"New look\","
                + "\"download_url\":\"https://api.example/assistant/download/app.apk?v=24\"}}");
        startLauncher(null);
        // Waits until the pushed version is stored with its download URL.
        assertTrue(TestAccounts.waitUntil(() -> SQLManager.getInstance().getVersionUpdate().getDownloadUrl() != null));
        if (versionNotice() == null) {
            // the push arrived after this start had read the notices: the next start shows it
            launcher.pause().stop().destroy();
            startLauncher(null);
        }
        Dialog shown = versionNotice();
        assertEquals("1.1.0", ((TextView) shown.findViewById(R.id.version_update_name)).getText().toString());
        assertEquals("New look", ((TextView) shown.findViewById(R.id.version_update_msg)).getText().toString());
        // Tapping OK on the notice opens the update dialog found just below.
        shown.findViewById(R.id.version_update_ok).performClick();
        CustomProgressBar button = updateDialog().findViewById(R.id.btn_confirm);
        confirmOnMobileData(updateDialog());
        assertTrue(Packages.awaitInstaller(null).getData().getPath().endsWith(".apk"));
        assertTrue(TestAccounts.waitUntil(() -> button.getProgress() == 1000));
        launcher.pause().stop().destroy();

        startLauncher(null);
        // After the download, a new start shows the notice no more.
        assertNull(versionNotice());
    }

    @Test
    public void sameVersionShowsNoDialogAndTheLauncherGoesOn() {
        // With nothing published, the wait ends on the frame stamp and returns null.
        assertNull(startLauncher(null));
        // The start stamped both checks, so neither is due again yet.
        assertFalse(UpdateChecker.getInstance().isWebussUpdateDue());
        assertFalse(UpdateChecker.getInstance().isFrameUpdateDue());
    }

    @Test
    public void forcedUpdateCannotBeLeftAndOutlivesAFailedDownload() throws Exception {
        Dialog forced = startLauncher("{\"new_version_code\":25,\"new_version_name\":\"2.0.0\",\"force\":1}");
        assertNull(forced.findViewById(R.id.btn_cancel));
        // A full back press, key down then key up, must leave the forced dialog open.
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(forced.isShowing());

        // With the updates withdrawn from the backend, the download fails.
        Backend.post("/__test__/withdraw_updates", "{}");
        confirmOnMobileData(forced);
        // Waits for the failure toast.
        assertTrue(TestAccounts.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        Thread.sleep(300);
        // The pause and the looper run let any delayed UI work finish before the last check.
        ShadowLooper.idleMainLooper();
        assertTrue(forced.isShowing());
    }
}
