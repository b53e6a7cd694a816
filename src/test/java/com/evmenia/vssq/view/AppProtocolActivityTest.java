/*
 * Checks when the launcher's make button routes through the agreement screen and how that screen
 * acts in each mode. The launcher is built lazily by tapMake and kept for the whole test, so a
 * second tap sees any state the first one left behind; tearDown destroys it. Agreement text loads
 * asynchronously, so open waits until it appears. The make path asks for the agreement once and
 * then goes straight on, while the read-only modes hide the checkbox.
 */
package com.evmenia.vssq.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.Packages;
import com.melveza.testing.TestAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppProtocolActivityTest {
    /**
     * Created on the first tapMake call and destroyed in tearDown; null in tests that never tap.
     */
    private ActivityController<MainLaucherActivity> launcher;

    /**
     * The backend and installed clones are reset so the agreement counts as not yet accepted.
     */
    @Before
    public void setUp() {
        Backend.reset();
        Packages.clearClones();
    }

    @After
    public void tearDown() {
        if (launcher != null) {
            launcher.destroy();
        }
    }

    /** Taps the launcher's make button and returns what it starts. */
    private Intent tapMake() {
        // The first call signs in, adds one installed package and builds the launcher; later calls
        // reuse it.
        if (launcher == null) {
            TestAccounts.signIn();
            Packages.add("com.tencent.mm", "WeChat", 1140);
            launcher = Robolectric.buildActivity(MainLaucherActivity.class).setup();
        }
        ShadowActivity shadow = shadowOf(launcher.get());
        // Drains earlier intents so the one returned is the one this tap started.
        while (shadow.getNextStartedActivity() != null) {
        }
        launcher.get().findViewById(R.id.iv_begin_make).performClick();
        // Idling the main looper runs work the click posted before the started intent is read.
        ShadowLooper.idleMainLooper();
        return shadow.getNextStartedActivity();
    }

    private AppProtocolActivity open(Intent intent) {
        AppProtocolActivity screen = Robolectric.buildActivity(AppProtocolActivity.class, intent).setup().get();
        TextView text = screen.findViewById(R.id.tv_protocol);
        assertTrue(TestAccounts.waitUntil(() -> text.getText().length() > 0));
        return screen;
    }

    @Test
    public void firstMakeOfThisVersionAsksForTheAgreementOnce() {
        Intent first = tapMake();
        assertEquals(AppProtocolActivity.class.getName(), first.getComponent().getClassName());
        // The make path opens the agreement in mode 2, which shows the confirm button.
        assertEquals(2, first.getIntExtra("from", -1));
        AppProtocolActivity screen = open(first);
        assertEquals(screen.getString(R.string.app_protocol), ((TextView) screen.findViewById(R.id.tv_title)).getText());
        View confirm = screen.findViewById(R.id.tv_button);
        assertEquals(View.VISIBLE, confirm.getVisibility());

        confirm.performClick();
        ShadowLooper.idleMainLooper();
        // Without the box ticked, confirm starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.cb_have_read).performClick();
        ShadowLooper.idleMainLooper();
        confirm.performClick();
        // Once the box is ticked, confirm moves on to the custom setup screen and closes the
        // agreement.
        assertEquals(UserDefinedActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A second tap skips the agreement, so it is asked only once.
        assertEquals(UserDefinedActivity.class.getName(), tapMake().getComponent().getClassName());
    }

    @Test
    public void agreementAndVipTermsAreReadOnly() {
        // Mode 0 shows the VIP terms and mode 3 the user agreement; in both the checkbox is
        // hidden, so nothing can be accepted.
        for (int from : new int[]{3, 0}) {
            AppProtocolActivity screen = open(new Intent().putExtra("from", from));
            String title = screen.getString(from == 0 ? R.string.vip_service_terms : R.string.app_protocol);
            assertEquals(title, ((TextView) screen.findViewById(R.id.tv_title)).getText());
            assertTrue(((TextView) screen.findViewById(R.id.tv_protocol)).getText().toString()
                    .startsWith(from == 0 ? "会员服务条款" : "用户协议"));
            assertEquals(View.GONE, screen.findViewById(R.id.cb_have_read).getVisibility());
        }
    }
}
