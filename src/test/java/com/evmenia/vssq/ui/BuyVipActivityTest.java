/*
 * Exercises BuyVipActivity against the test backend: the plan cards, choosing a plan, submitting
 * an order, the pay result coming back through WXPayEntryActivity, the VIP status line, and the
 * pages it links to. Each test opens the page through open, which signs in when asked and waits
 * for the three plan cards the backend serves. pick and click idle the main looper so that posted
 * work runs before anything is asserted. setUp counts local VIP-change broadcasts in vipChanges,
 * so tests can check how many the page sent.
 */
package com.evmenia.vssq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.core.VipActivatedDialog;
import core.PayDialog;

import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.view.AppProtocolActivity;
import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.TestAccounts;
import com.melveza.wxapi.WXPayEntryActivity;
import com.melveza.wxapi.WXPayStartActivity;
import com.quabedor.webusiness.ui.LoginActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyVipActivityTest {

    private BuyVipActivity activity;
    /**
     * A one-element array, so the anonymous receiver can increment a counter held by the test
     * instance.
     */
    private final int[] vipChanges = {0};

    @Before
    public void setUp() {
        Backend.reset();
        // the settings database outlives a test: start signed out with no VIP row
        SQLManager.getInstance().clearUserInfo();
        RuntimeEnvironment.getApplication().getContentResolver().delete(SQLManager.vipInfoUri, null, null);
        // Registered on the local broadcast manager, so only broadcasts sent through it for this
        // action are counted.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                vipChanges[0]++;
            }
        }, new IntentFilter("com.melveza.vipchange"));
    }

    @Test
    public void plansAreShownAsCardsRecommendedFirstThenShortestFirst() {
        open(true, new Intent());

        // The recommended plan leads, and the other two follow from shortest to longest.
        assertEquals("年度VIP", text(card(0), R.id.vip_type_name));
        assertEquals("月度VIP", text(card(1), R.id.vip_type_name));
        assertEquals("季度VIP", text(card(2), R.id.vip_type_name));
        assertEquals("\uffe599", text(card(0), R.id.price));
        assertEquals("\uffe5180", text(card(0), R.id.originalPrice));
        // The expected 5.5 equals the price 99 over the original 180, times ten.
        assertEquals(activity.getString(R.string.discount, "5.5"), text(card(0), R.id.discountText));
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.recommend).getVisibility());
        // Only the recommended card shows the badge, and the third card also hides its discount
        // text.
        assertEquals(View.GONE, card(2).findViewById(R.id.recommend).getVisibility());
        assertEquals(View.GONE, card(2).findViewById(R.id.discountText).getVisibility());
        // setUp removed the VIP row, so the status line reads not_vip.
        assertEquals(activity.getString(R.string.not_vip), text(activity.getWindow().getDecorView(), R.id.deadlineText));
    }

    @Test
    public void pickingAPlanHighlightsOnlyItAndSetsTheTotal() {
        open(true, new Intent());

        // Picking a second plan must drop the highlight on the first.
        pick(2);
        pick(1);

        assertFalse(card(2).findViewById(R.id.item_layout).isActivated());
        assertTrue(card(1).findViewById(R.id.item_layout).isActivated());
        // The total is the chosen plan's price, which is 12 for the second card.
        assertEquals(activity.getString(R.string.pay_total, "12"), total());
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void unpaidOrderShowsProcessingOrFailureAndClearsTheChoice() {
        open(true, new Intent());
        Intent pay = buy(0);
        // The pay request is an implicit intent whose action the package manager resolves to
        // WXPayStartActivity.
        assertEquals(WXPayStartActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pay, 0).activityInfo.name);

        // The chat client is not installed in the test environment, so the start screen shows that
        // toast and finishes at once.
        WXPayStartActivity start = Robolectric.buildActivity(WXPayStartActivity.class, pay).setup().get();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());

        payResult(0); // the client says paid, the server has no payment
        // A client success with no payment on the server gives the order-processing message.
        Dialog dialog = waitForPayDialog(R.string.order_dispose_message);
        dialog.findViewById(R.id.btn_pay_ok).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the dialog clears the chosen plan, so no card stays highlighted and the total
        // falls to 0.
        assertFalse(card(0).findViewById(R.id.item_layout).isActivated());
        assertEquals(activity.getString(R.string.pay_total, "0"), total());

        // An errCode of -2 is answered with the pay-failure message, and neither the status line
        // nor the broadcast count changes.
        payResult(-2);
        waitForPayDialog(R.string.pay_def_message);
        assertEquals(activity.getString(R.string.not_vip), text(activity.getWindow().getDecorView(), R.id.deadlineText));
        assertEquals(0, vipChanges[0]);
    }

    @Test
    public void paidOrderTurnsVipOnShowsExpiryAndReturnsToTheCaller() {
        // These extras mark the page as opened from another app, and the page returns to that
        // app's package on back.
        open(true, new Intent().putExtra("from", "wechat").putExtra("package", "com.example.caller"));
        buy(0);
        // Marks the placed order as paid on the backend before the client result arrives, so the
        // server check finds the payment.
        Backend.post("/__test__/pay_order", "{}");

        payResult(0);
        waitForPayDialog(R.string.pay_succeed_message);
        assertTrue(TestAccounts.waitUntil(() -> activity.getString(R.string.is_platinum_vip)
                .equals(text(activity.getWindow().getDecorView(), R.id.deadlineText))));
        // the page shows the status before the status call stores it
        assertTrue(TestAccounts.waitUntil(() -> {
            VipInfoBean info = SQLManager.getInstance().getVipInfo(SQLManager.getInstance().getGodinId());
            return info.getStatus() == 1;
        }));
        // the page's own notice, and the one for the switch to VIP
        assertTrue(TestAccounts.waitUntil(() -> vipChanges[0] == 2));

        click(R.id.iv_vip);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The expected expiry is 365 days from now, in the popup's date format.
        String until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365)));
        assertEquals(activity.getString(R.string.vip_valid_time2, until), text(popup.getContentView(), R.id.tv_valid_time));

        click(R.id.image_back);
        // Back starts the caller's boot activity in its package and hands status 1 back as
        // RESULT_OK before the page finishes.
        assertEquals(new ComponentName("com.example.caller", "com.godinsec.godinsec_private_space.boot.MainActivity"),
                shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("status", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void platinumNeedsStatusOneDaysLeftAndAValidTime() {
        open(true, new Intent());
        // Each of the first three broadcasts puts one field out of range: an empty valid time,
        // negative days, or status 0. The last case shows that zero remaining days still count as
        // platinum when status is 1 and a time is given.
        assertEquals(R.string.not_vip, shownStatus(1, 3, ""));
        assertEquals(R.string.not_vip, shownStatus(1, -1, "2030-01-01 00:00:00"));
        assertEquals(R.string.not_vip, shownStatus(0, 3, "2030-01-01 00:00:00"));
        assertEquals(R.string.is_platinum_vip, shownStatus(1, 0, "2030-01-01 00:00:00"));
    }

    @Test
    public void offerOnTheBuyPageIsClaimedFromItsDialog() {
        open(true, new Intent());
        // Publishes an offer, which the refresh below picks up and shows in a VipActivatedDialog.
        Backend.post("/__test__/vip_offer", "{}");

        activity.onRefresh();
        assertTrue(TestAccounts.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VipActivatedDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_vip_activate).performClick();

        assertTrue(TestAccounts.waitUntil(() -> activity.getString(R.string.is_platinum_vip)
                .equals(text(activity.getWindow().getDecorView(), R.id.deadlineText))));
        // Claiming the offer sends exactly one VIP-change notice.
        assertTrue(TestAccounts.waitUntil(() -> vipChanges[0] == 1));
    }

    @Test
    public void privilegePageClosesBackToTheBuyPage() {
        // These links are followed without signing in.
        open(false, new Intent());
        click(R.id.tv_vip_privilege);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipPrivilegeActivity.class.getName(), next.getComponent().getClassName());

        VipPrivilegeActivity privilege = Robolectric.buildActivity(VipPrivilegeActivity.class, next).setup().get();
        // The privilege page's open-VIP button just finishes that page, leaving the buy page below
        // it.
        privilege.findViewById(R.id.iv_open_vip).performClick();
        assertTrue(privilege.isFinishing());
    }

    @Test
    public void serviceTermsOpenTheVipAgreement() {
        open(false, new Intent());
        click(R.id.serveText);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppProtocolActivity.class.getName(), next.getComponent().getClassName());
        // The buy page opens the agreement with from set to 0.
        assertEquals(0, next.getIntExtra("from", -1));
    }

    @Test
    public void signedOutBuyerIsSentToSignIn() {
        open(false, new Intent());
        assertEquals(activity.getString(R.string.not_login), text(activity.getWindow().getDecorView(), R.id.userName));
        pick(0);
        click(R.id.submit);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is told which page sent the buyer.
        assertEquals("BuyVipActivity", next.getStringExtra("from"));
    }

    /**
     * Signs in first when asked and builds the page with the intent retargeted at BuyVipActivity.
     * It then waits until the backend's three plans have been added as cards.
     */
    private void open(boolean signedIn, Intent intent) {
        if (signedIn) {
            TestAccounts.signIn();
        }
        activity = Robolectric.buildActivity(BuyVipActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), BuyVipActivity.class)).setup().get();
        assertTrue(TestAccounts.waitUntil(() -> cards().getChildCount() == 3));
    }

    private LinearLayout cards() {
        return (LinearLayout) activity.findViewById(R.id.vip_type_layout);
    }

    private View card(int index) {
        return cards().getChildAt(index);
    }

    /**
     * Clicks the card's inner layout, the view that takes the highlight, then idles the main
     * looper so posted work runs before asserting.
     */
    private void pick(int index) {
        card(index).findViewById(R.id.item_layout).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String total() {
        return text(activity.getWindow().getDecorView(), R.id.tv_total);
    }

    /** Picks a plan and submits; returns the pay request the page hands on. */
    private Intent buy(int index) {
        pick(index);
        click(R.id.submit);
        // The order is placed over the network first, so the pay request only starts after a wait.
        assertTrue(TestAccounts.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.melveza.start_pay_action", pay.getAction());
        return pay;
    }

    /** The chat client's answer as WXPayEntryActivity receives it. */
    private void payResult(final int errCode) {
        // Builds a response by subclassing BaseResp and setting errCode, then passes it straight
        // to a fresh entry screen's onResp.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return 5;
            }
        };
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
    }

    /**
     * Polls until the latest dialog is a showing PayDialog whose message matches the given string,
     * then returns that dialog.
     */
    private Dialog waitForPayDialog(final int messageId) {
        assertTrue(TestAccounts.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof PayDialog && d.isShowing()
                    && activity.getString(messageId).equals(text(d.getWindow().getDecorView(), R.id.tv_pay_message));
        }));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sends the refresh broadcast the page listens for and idles the looper so its receiver runs.
     * It then reduces the status line to one of two resource ids, so tests can compare ids.
     */
    private int shownStatus(int status, int remainDays, String validTime) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.melveza.refresh_vip")
                .putExtra("status", status).putExtra("remainDays", remainDays).putExtra("validTime", validTime));
        ShadowLooper.idleMainLooper();
        String shown = text(activity.getWindow().getDecorView(), R.id.deadlineText);
        return shown.equals(activity.getString(R.string.is_platinum_vip)) ? R.string.is_platinum_vip : R.string.not_vip;
    }
}
