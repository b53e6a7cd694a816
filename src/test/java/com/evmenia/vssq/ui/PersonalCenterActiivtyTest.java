/*
 * Tests PersonalCenterActiivty: the account and VIP lines, sign-in from a signed-out start, the
 * phone-state permission prompt, and the rows that open other screens. It also covers the update
 * hint and the backup hand-off to another package. setUp resets the backend and empties the
 * stores, and open builds the activity and waits until the account label has been filled. storeVip
 * writes a VIP row for the signed-in account, and click returns whatever activity a click started,
 * or null when none was.
 */
package com.evmenia.vssq.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenia.vssq.AppConstants;
import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.BuyVipWareRequestBean;
import com.evmenia.vssq.subsettings.NewVersionActivity;
import com.evmenia.vssq.ui.mvpmessages.view.SystemMessagesActivity;
import com.evmenia.vssq.view.AppProtocolActivity;
import com.evmenia.vssq.view.WechatDetectionActivity;
import com.evmenia.vssq.view.WhiteListActivity;
import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.TestAccounts;
import com.quabedor.webusiness.ui.LoginActivity;

import app.core.BuyVipWareRequest;
import app.core.ThreadPools;
import module.netlib.BaseRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActiivtyTest {

    @Before
    public void setUp() {
        Backend.reset();
        TestAccounts.freshStores();
    }

    private PersonalCenterActiivty open(Intent intent) {
        final PersonalCenterActiivty a = Robolectric.buildActivity(PersonalCenterActiivty.class, intent).setup().get();
        // The account label is filled after setup, so an empty label means the page has not loaded
        // yet.
        assertTrue(TestAccounts.waitUntil(() -> text(a, R.id.account_label).length() > 0));
        return a;
    }

    /**
     * Writes an active VIP row for the current godin id, and only valid_time varies between
     * callers.
     */
    private static void storeVip(String validTime) {
        ContentValues vip = new ContentValues();
        vip.put("godin_id", SQLManager.getInstance().getGodinId());
        vip.put("status", 1);
        vip.put("remain_days", 30);
        vip.put("update_code", 1);
        vip.put("valid_time", validTime);
        vip.put("update_time", System.currentTimeMillis());
        SQLManager.upsertVipInfo(vip);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsAccountAndVipExpiry() {
        TestAccounts.signIn();
        storeVip("2027-01-15 10:00:00");
        PersonalCenterActiivty a = open(null);
        assertEquals(TestAccounts.PHONE, text(a, R.id.account_label));
        String number = text(a, R.id.account_number);
        assertNotEquals(TestAccounts.PHONE, number);
        // The phone number is masked, and the test pins only its first digit, its last two digits
        // and a star.
        assertTrue(number.startsWith("1") && number.endsWith("00") && number.contains("*"));
        // Only the date part of the stored valid time is shown.
        assertTrue(TestAccounts.waitUntil(() -> "2027-01-15".equals(text(a, R.id.tv_valid_time))));

        a.findViewById(R.id.iv_vip).performClick();
        View pop = shadowOf(SettingsApplication.getInstance()).getLatestPopupWindow().getContentView();
        assertTrue(((TextView) pop.findViewById(R.id.tv_valid_time)).getText().toString().contains("2027-01-15"));
    }

    @Test
    public void signedOutStaysOpenAndSignsInFromTheName() {
        ActivityController<PersonalCenterActiivty> controller = Robolectric.buildActivity(PersonalCenterActiivty.class).setup();
        PersonalCenterActiivty a = controller.get();
        assertTrue(TestAccounts.waitUntil(() -> text(a, R.id.account_label).length() > 0));
        // A signed-out visit keeps the page open rather than sending the user away.
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.please_login), text(a, R.id.account_label));
        // The number line holds the logout string, and the avatar shows the default head picture.
        assertEquals(a.getString(R.string.logout), text(a, R.id.account_number));
        ImageView avatar = (ImageView) a.findViewById(R.id.account_icon);
        assertEquals(R.mipmap.head_portrait_boy, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.account_label).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("SettingsMainActivity", login.intent.getStringExtra("from"));
        // The request code ties the login answer back to this page's onActivityResult.
        assertEquals(PersonalCenterActiivty.LOGIN_REQUEST_CODE, login.requestCode);

        // The centre is paused and stopped while the login screen runs, as it would be behind it.
        controller.pause().stop();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        TestAccounts.signIn(screen, TestAccounts.PHONE, TestAccounts.PASSWORD);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The login result is delivered by hand, and restart and resume then let the page reload
        // the signed-in account, shown by a masked number.
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        controller.restart().resume();
        assertTrue(TestAccounts.waitUntil(() -> text(a, R.id.account_number).contains("*")));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aRefusedPhoneStatePermissionIsNotAskedForAgainAtEachResume() {
        shadowOf(SettingsApplication.getInstance()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<PersonalCenterActiivty> controller = Robolectric.buildActivity(PersonalCenterActiivty.class).setup();
        ShadowActivity screen = shadowOf(controller.get());
        // The centre asks for the refused permission during setup with request code 10.
        assertEquals(10, screen.getLastRequestedPermission().requestCode);
        // Clearing the shadow's recorded request means any request made after this point would
        // show up again.
        ReflectionHelpers.setField(screen, "lastRequestedPermission", null);
        controller.pause().resume();
        assertNull(screen.getLastRequestedPermission());
    }

    @Test
    public void signedInNameOpensProfileAndVipRowShowsBoughtVip() {
        TestAccounts.signIn();
        PersonalCenterActiivty a = open(null);
        assertEquals(UserInfoActivity.class.getName(), click(a, R.id.account_icon).getComponent().getClassName());
        // With no VIP row stored by this test, the valid-time line shows this fixed text.
        assertEquals("永久有效", text(a, R.id.tv_valid_time));

        assertEquals(View.VISIBLE, a.findViewById(R.id.vip_item_layout).getVisibility());
        a.findViewById(R.id.vip_item_layout).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BuyVipActivity.class.getName(), buy.intent.getComponent().getClassName());
        // The buy page's result carries status, remain_days and valid_time. The page applies it on
        // the spot and shows the date part.
        shadowOf(a).receiveResult(buy.intent, Activity.RESULT_OK, new Intent().putExtra("status", 1)
                .putExtra("remain_days", 5).putExtra("valid_time", "2027-02-01 00:00:00"));
        assertEquals("2027-02-01", text(a, R.id.tv_valid_time));
    }

    @Test
    public void rowsOpenTheirScreens() {
        TestAccounts.signIn();
        PersonalCenterActiivty a = open(null);
        assertEquals(SystemMessagesActivity.class.getName(), click(a, R.id.rl_system_message).getComponent().getClassName());
        assertEquals(WhiteListActivity.class.getName(), click(a, R.id.rl_app_manage).getComponent().getClassName());
        assertEquals(WechatDetectionActivity.class.getName(), click(a, R.id.rl_wechat_detection).getComponent().getClassName());
        Intent protocol = click(a, R.id.rl_app_protocol);
        assertEquals(AppProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        // The protocol row passes from as 3, unlike the buy page's 0.
        assertEquals(3, protocol.getIntExtra("from", 0));

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the detection row starts nothing and posts a toast, which
        // appears once the main looper idles.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(null, click(a, R.id.rl_wechat_detection));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.net_error1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newVersionShowsDotAndOpensUpdatePage() {
        Backend.post("/__test__/publish_update", "{\"new_version_code\":24,\"new_version_name\":\"1.1.0\",\"update_message\":\"fixes\"}");
        TestAccounts.signIn();
        PersonalCenterActiivty a = open(null);
        assertTrue(TestAccounts.waitUntil(() -> a.findViewById(R.id.update_version_hint).getVisibility() == View.VISIBLE));
        Intent page = click(a, R.id.rl_update_version);
        assertEquals(NewVersionActivity.class.getName(), page.getComponent().getClassName());
        // The update's name and message travel as extras, along with a download path that names
        // the package file.
        assertEquals("1.1.0", page.getStringExtra("version"));
        assertEquals("fixes", page.getStringExtra("update_msg"));
        assertTrue(page.getStringExtra("downLoadPath").contains("app.apk"));
    }

    private PersonalCenterActiivty openForBackup() {
        // These extras ask the centre to hand off a backup to the given package.
        Intent start = new Intent(SettingsApplication.getInstance(), PersonalCenterActiivty.class)
                .putExtra(AppConstants.backupsKey, true).putExtra(AppConstants.pkgKey, "com.example.clone");
        // The completed-task count taken before opening lets the wait below tell that the paid
        // check has run in the cached pool.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPools.getCachedPool();
        long done = pool.getCompletedTaskCount();
        PersonalCenterActiivty a = open(start);
        // A dialog stays up while the hand-off runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the paid check answers in real time, before the hand-off's 5 s on the looper's clock
        assertTrue(TestAccounts.waitUntil(() -> pool.getCompletedTaskCount() > done && pool.getActiveCount() == 0));
        // Advances the looper's clock past the 5 s delay, so the hand-off's outcome runs and the
        // page finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(a.isFinishing());
        return a;
    }

    @Test
    public void backupHandOffWithoutAStatusAnswerFailsDespiteAStoredVip() {
        TestAccounts.signIn();
        storeVip("2027-01-15 10:00:00");
        // The unreachable base URL makes the status call fail, so the stored VIP row alone must
        // not allow the hand-off.
        BaseRequest.setBaseUrl("https://localhost:1");
        PersonalCenterActiivty a = openForBackup();
        assertEquals(a.getString(R.string.backubs_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void backupHandOffOfAPaidAccountStartsTheClone() throws Exception {
        TestAccounts.signIn();
        UserInfo user = SQLManager.getInstance().getUserInfo();
        BuyVipWareRequestBean ware = new BuyVipWareRequestBean();
        ware.setGodin_id(user.getGodin_id());
        ware.setWare_id("101");
        // Places an order directly, with a Basic header made from the token and an empty password,
        // and the backend then marks it paid.
        new BuyVipWareRequest(ware, "Basic " + Base64.encodeToString((user.getToken() + ":").getBytes(), Base64.NO_WRAP)).call();
        Backend.post("/__test__/pay_order", "{}");
        PersonalCenterActiivty a = openForBackup();
        assertEquals(a.getString(R.string.backubs_success), ShadowToast.getTextOfLatestToast());
        // A paid account gets the success toast, and an activity in the clone package is started.
        assertEquals("com.example.clone", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
    }
}
