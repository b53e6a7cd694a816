/*
 * Checks MakingFsActivity, started with the app name extra that the naming screen passes. Pressing
 * back asks first: cancel keeps the screen and confirm closes it. A failed download closes the
 * screen with a toast and starts no further screen. Each test must call make(), because tearDown
 * destroys that controller.
 */
package com.evmenia.vssq.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.TestAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MakingFsActivityTest {
    private ActivityController<MakingFsActivity> making;

    @Before
    public void setUp() {
        Backend.reset();
    }

    @After
    public void tearDown() {
        making.destroy();
    }

    private MakingFsActivity make() {
        making = Robolectric.buildActivity(MakingFsActivity.class, new Intent().putExtra("app_name", "Work")).setup();
        return making.get();
    }

    @Test
    public void backAsksBeforeStopping() {
        MakingFsActivity screen = make();
        // The first back press only opens the confirm dialog, and cancelling it must leave the
        // screen running.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedDownloadClosesWithAMessage() {
        // Posting to this test route before the screen starts makes its download fail, so the
        // screen closes itself with the failure toast.
        Backend.post("/__test__/withdraw_clones", "{}");
        MakingFsActivity screen = make();
        assertTrue(TestAccounts.waitUntil(screen::isFinishing));
        assertEquals("下载失败~请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
