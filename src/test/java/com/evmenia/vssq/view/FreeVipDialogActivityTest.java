/*
 * Checks the free VIP offer end to end against the test backend. Activating with no offer sends
 * nothing, and activating with an offer sends a single offer broadcast. Claiming the offer in
 * FreeVipDialogActivity turns VIP on and sends one VIP-change broadcast, a later status refresh
 * rewrites the stored row without another change broadcast, and the offer cannot be claimed twice.
 * Two local-broadcast receivers registered in setUp count the offer and change actions into
 * one-element arrays, which the test reads after idling the main looper.
 */
package com.evmenia.vssq.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import app.core.BuyVipPresenter;

import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.utils.NetRequests;
import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FreeVipDialogActivityTest {

    /**
     * One-element arrays let the anonymous receivers and the wait lambdas change and read a count
     * through a final reference.
     */
    private final int[] offers = {0};
    private final int[] vipChanges = {0};

    @Before
    public void setUp() {
        Backend.reset();
        // Deleting the stored VIP rows before sign-in keeps an earlier test's status out of the
        // assertions below.
        RuntimeEnvironment.getApplication().getContentResolver().delete(SQLManager.vipInfoUri, null, null);
        TestAccounts.signIn();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        manager.registerReceiver(counter(offers), new IntentFilter("com.melveza.ActivateVipReceiver"));
        manager.registerReceiver(counter(vipChanges), new IntentFilter("com.melveza.vipchange"));
    }

    @Test
    public void claimingTheOfferTurnsVipOnAndAnnouncesItOnce() throws Exception {
        assertTrue(new NetRequests().activateVip());
        // Local broadcasts are delivered through the main looper, so idling it first makes the
        // zero count below mean that nothing was sent.
        ShadowLooper.idleMainLooper();
        assertEquals(0, offers[0]);
        Backend.post("/__test__/vip_offer", "{}");
        assertTrue(new NetRequests().activateVip());
        assertTrue(TestAccounts.waitUntil(() -> offers[0] == 1));

        FreeVipDialogActivity dialog = Robolectric.buildActivity(FreeVipDialogActivity.class).setup().get();
        dialog.findViewById(R.id.useVipButton).performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(TestAccounts.waitUntil(() -> vipChanges[0] == 1));
        VipInfoBean info = vipInfo();
        assertEquals(1, info.getStatus());
        assertTrue(info.getRemain_days() >= 0);

        // already VIP: a further status refresh is stored but announces no change
        final long stored = info.getUpdate_time();
        // Lets the clock move on so the refreshed update time can differ from the stored one.
        Thread.sleep(5);
        new BuyVipPresenter().refreshVipStatus();
        assertTrue(TestAccounts.waitUntil(() -> vipInfo().getUpdate_time() != stored));
        // Gives a late change broadcast time to be posted and then delivers it, so a count still
        // at 1 proves that none came.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, vipChanges[0]);
        // the offer was used up
        assertTrue(new NetRequests().activateVip());
        ShadowLooper.idleMainLooper();
        assertEquals(1, offers[0]);
    }

    private static VipInfoBean vipInfo() {
        return SQLManager.getInstance().getVipInfo(SQLManager.getInstance().getGodinId());
    }

    private static BroadcastReceiver counter(final int[] count) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count[0]++;
            }
        };
    }
}
