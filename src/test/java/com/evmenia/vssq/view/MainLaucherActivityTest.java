/*
 * Drives MainLaucherActivity under Robolectric against the test backend and checks its launcher
 * jobs: the paged clone grid, starting, making, uninstalling and speeding up clones, the first-run
 * guide, update and VIP prompts, navigation, the accessibility request and the top banner's show
 * and click records. Static helpers first build the state each test needs, such as installed clone
 * packages with launcher activities, stored launcher rows and banner rows. launch() then builds
 * the activity and keeps its controller so tearDown can run it down. Started activities are read
 * one at a time with next(), and delayed work runs by advancing the main looper clock with idle().
 */
package com.evmenia.vssq.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AdCache;
import app.core.AdsNetManager;
import app.core.ConfigKeys;
import app.core.OptimizeResultDialog;
import app.core.PrefsUtil;
import app.core.TaskHandlerThread;
import app.core.UpdateChecker;
import app.core.VipGiftDialog;

import com.evmenia.vssq.AppConstants;
import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AppEvent;
import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.ui.BuyVipActivity;
import com.evmenia.vssq.ui.PersonalCenterActiivty;
import com.evmenia.vssq.utils.PrefKeys;
import com.evmenia.vssq.utils.SharedPrefsHelper;
import com.evmenia.vssq.utils.SpUtils;
import com.evmenia.vssq.utils.WebSharedPrefs;
import com.evmenia.vssq.view.oneself.NewWebViewActivity;
import com.melveza.BuildConfig;
import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.Packages;
import com.melveza.testing.TestAccounts;
import com.godinsec.bannerlib.view.BannerView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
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

/** The launcher's jobs, through MainLaucherActivity as DispatchAdsActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainLaucherActivityTest {
    /**
     * Package name prefix of the clone slots; clone(slot) appends the two-digit slot number.
     */
    static final String CLONE = "com.melveza.private_space";
    private ActivityController<MainLaucherActivity> controller;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        TestAccounts.freshStores();
        // a late job of an earlier test may have ended the shared background thread
        Field handler = TaskHandlerThread.class.getDeclaredField("handler");
        // setAccessible lets reflection write the field whatever its declared access, and the null
        // target works because the field is static.
        handler.setAccessible(true);
        handler.set(null, null);
        // Signs in with a fixed account before the ad cache loads, so the load and every launch
        // happen for a signed-in user.
        TestAccounts.signIn("13800000303", TestAccounts.PASSWORD);
        AdCache.getInstance().load();
    }

    @After
    public void tearDown() {
        // The controller stays null when a test never launched, leaving nothing to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Pads slots 1 to 9 with a zero, so slot 3 gives the prefix plus "03" and slot 10 gives the
     * prefix plus "10". A slot above 10 would also get a leading zero, as in "011".
     */
    static String clone(int slot) {
        return CLONE + (slot == 10 ? "10" : "0" + slot);
    }

    /** An installed clone with a launcher activity, as the make job leaves it. */
    static void installClone(int slot, String label, int versionCode) {
        Packages.add(clone(slot), label, versionCode);
        ComponentName main = new ComponentName(clone(slot), clone(slot) + ".Main");
        // The activity must exist in the package manager before an intent filter can be attached
        // to it.
        shadowOf(SettingsApplication.getInstance().getPackageManager()).addActivityIfNotPresent(main);
        // A MAIN action with the LAUNCHER category makes the clone's activity answer a launcher
        // query.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(SettingsApplication.getInstance().getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            // The filter call declares a checked exception. Turning it into an AssertionError
            // fails the test at once without a throws clause on every caller.
            throw new AssertionError(e);
        }
    }

    /** The launcher's row for a clone slot, as the make job stores it. */
    static void launcherRow(int slot, String name, String status, String version) {
        LauncherApp row = new LauncherApp();
        row.setPck(clone(slot));
        row.setName(name);
        row.setStatus(status);
        // The slot is stored as text, and getLauncherAppByNumber looks rows up by that text.
        row.setNumber(String.valueOf(slot));
        row.setVerson(version);
        SQLManager.getInstance().insertLauncherApp(row);
    }

    MainLaucherActivity launch() {
        // setup takes the activity from create through resume, and the controller is kept so
        // tearDown or a test can destroy this activity.
        controller = Robolectric.buildActivity(MainLaucherActivity.class).setup();
        // Runs the work the activity posted to the main looper during setup, so views are filled
        // before the test reads them.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    static void waitFor(BooleanSupplier condition) {
        // Tries waitUntil up to three times and stops at the first success, giving a slow
        // background job three times the single timeout before the test fails.
        assertTrue("timed out", TestAccounts.waitUntil(condition) || TestAccounts.waitUntil(condition)
                || TestAccounts.waitUntil(condition));
    }

    static void idle(long ms) {
        // Advances the main looper clock by the given time and runs each task that comes due, so
        // postDelayed work happens without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static RecyclerView page(MainLaucherActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_recommend);
        // Each pager page is a LinearLayout whose first child is that page's RecyclerView.
        return (RecyclerView) ((LinearLayout) pager.getChildAt(index)).getChildAt(0);
    }

    static View item(MainLaucherActivity activity, int index) {
        // Reads a child attached to the first page's layout manager, so the index counts laid-out
        // views in screen order.
        return page(activity, 0).getLayoutManager().getChildAt(index);
    }

    static Intent next(MainLaucherActivity activity) {
        // Pops the next started intent from the shadow, so successive calls return successive
        // starts and then null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void clonesShowEightAPageInstalledFirstWithDots() {
        // Slot 10 is stored as a row but has no installed package, so it must sort after the
        // installed clones.
        launcherRow(10, "Old", "1", "1");
        for (int i = 1; i <= 9; i++) {
            installClone(i, "C" + i, 3);
        }
        MainLaucherActivity activity = launch();

        // Nine installed clones plus one stored row make ten entries. At eight a page that is two
        // pages, holding 8 and 2, with one dot for each page.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_recommend)).getAdapter().getCount());
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ll_point);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(2, dots.getChildCount());
        assertEquals(8, page(activity, 0).getAdapter().getItemCount());
        assertEquals("C1", ((LauncherApp) item(activity, 0).getTag()).getName());
        assertEquals("C1", ((TextView) item(activity, 0).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(2, page(activity, 1).getAdapter().getItemCount());
        // Page two holds C9 at position 0 and the uninstalled Old row at position 1.
        assertEquals("Old", ((LauncherApp) page(activity, 1).getLayoutManager().getChildAt(1).getTag()).getName());
    }

    @Test
    public void tappingACloneStartsIt() {
        Packages.add("com.tencent.mm", "Messenger", 1400);
        installClone(1, "Work", 7);
        // The stored version starts empty, and tapping must write the installed version code 7
        // into the row.
        launcherRow(1, "Work", "2", "");
        MainLaucherActivity activity = launch();

        item(activity, 0).performClick();
        Intent started = next(activity);
        assertEquals(clone(1) + ".Main", started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("7", SQLManager.getInstance().getLauncherAppByNumber("1").getVerson());
    }

    @Test
    public void makeNeedsTheMessengerThenAgreementThenNaming() {
        MainLaucherActivity activity = launch();
        View make = activity.findViewById(R.id.iv_begin_make);
        make.performClick();
        assertEquals("请先将微信下载在手机中哟~", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        // Each Packages.add replaces the messenger's version code, so each click checks one
        // branch: 1100 gets the too-low toast and 1400 passes.
        Packages.add("com.tencent.mm", "Messenger", 1100);
        make.performClick();
        assertEquals("您当前微信的版本太低~请先升级微信哟", ShadowToast.getTextOfLatestToast());

        Packages.add("com.tencent.mm", "Messenger", 1400);
        make.performClick();
        Intent started = next(activity);
        assertEquals(AppProtocolActivity.class.getName(), started.getComponent().getClassName());
        // The from extra of 2 marks this start of the agreement screen as coming from the make
        // button.
        assertEquals(2, started.getIntExtra("from", 0));

        // A false value stored under the current version name lets the next click skip the
        // agreement and go straight to naming.
        WebSharedPrefs.putBoolean(SettingsApplication.getInstance().getVersionName(), false);
        make.performClick();
        assertEquals(UserDefinedActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void noMakeBeyondTenClones() {
        Packages.add("com.tencent.mm", "Messenger", 1400);
        // Ten installed clones reach the limit, so make shows the limit toast and starts nothing.
        for (int i = 1; i <= 10; i++) {
            installClone(i, "C" + i, 3);
        }
        MainLaucherActivity activity = launch();
        activity.findViewById(R.id.iv_begin_make).performClick();
        assertEquals("最多安装10个哟，太多了手机会累~", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    @Test
    public void longPressOffersUninstall() {
        installClone(1, "Work", 3);
        MainLaucherActivity activity = launch();
        item(activity, 0).performLongClick();
        // The long press opens a popup window, read from the application shadow, whose uninstall
        // entry starts the system delete request for the clone.
        View popup = shadowOf(SettingsApplication.getInstance()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_uninstall).performClick();
        Intent started = next(activity);
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:" + clone(1), started.getDataString());
    }

    @Test
    public void speedUpShowsRocketThenResult() {
        installClone(1, "Work", 3);
        MainLaucherActivity activity = launch();
        activity.findViewById(R.id.tv_optimize).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Advancing 3500 ms lets the first dialog's timed steps finish, so the result dialog
        // becomes the latest.
        idle(3500);
        final Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof OptimizeResultDialog);
        final TextView closed = (TextView) result.findViewById(R.id.scan_result1);
        waitFor(() -> closed.getText().length() > 0);
        // With one installed clone, the closed-process count at the end of the first result line
        // is 1.
        assertTrue(closed.getText().toString().endsWith("关闭进程 1 个"));
        assertFalse(((TextView) result.findViewById(R.id.scan_result2)).getText().toString().contains("null"));
        boolean killed = false;
        for (Intent sent : shadowOf(SettingsApplication.getInstance()).getBroadcastIntents()) {
            // A repair broadcast naming the clone's package must have been sent, and |= keeps the
            // result true once any sent intent matches.
            killed |= "com.quabedor.webusiness.repair".equals(sent.getAction()) && clone(1).equals(sent.getStringExtra("pkgName"));
        }
        assertTrue(killed);
    }

    @Test
    public void guideShowsOnceMakeButtonThenFirstIcon() {
        installClone(1, "Work", 3);
        MainLaucherActivity activity = launch();
        View guide = activity.findViewById(R.id.guidance_overlay);
        assertNotNull(guide);
        guide.performClick();
        // The first tap stores false under the guidance key, which keeps the guide from showing on
        // the next launch.
        assertFalse((Boolean) SharedPrefsHelper.get(activity, PrefKeys.getGuidanceKey(), true));
        View second = activity.findViewById(R.id.guidance_overlay);
        // A second overlay, a different view from the first, follows at once.
        assertTrue(second != null && second != guide);
        second.performClick();
        assertNull(activity.findViewById(R.id.guidance_overlay));

        // The first activity is run down before launching again, because launch replaces the
        // controller that tearDown destroys.
        controller.pause().stop().destroy();
        assertNull(launch().findViewById(R.id.guidance_overlay));
    }

    @Test
    public void outdatedClonesAreUpdatedAfterTheChecks() {
        // Installed version code 1, against a stored 2 under the app's package name and a
        // published frame version of 2, makes clone 1 outdated, with this app's own accessibility
        // service also marked enabled.
        installClone(1, "Work", 1);
        SpUtils.putLong(SettingsApplication.getInstance().getPackageName(), 2);
        Backend.post("/__test__/publish_update", "{\"frame_version_code\": 2}");
        Settings.Secure.putString(SettingsApplication.getInstance().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, BuildConfig.APPLICATION_ID + "/.Service");
        MainLaucherActivity activity = launch();

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_frame_update_confirm) != null);
        // Both update checks must have recorded a time by the time the frame update prompt shows.
        assertTrue(PrefsUtil.getLongPref(UpdateChecker.timeIntervalKey, UpdateChecker.webussUpdateKey, 0) > 0);
        assertTrue(PrefsUtil.getLongPref(UpdateChecker.timeIntervalKey, UpdateChecker.frameUpdateKey, 0) > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_frame_update_confirm).performClick();
        assertTrue(SettingsApplication.getInstance().isDownloading());

        Intent[] install = {null};
        // The assignment inside the lambda keeps the started intent, because next consumes it and
        // a second call would not see it.
        waitFor(() -> (install[0] = next(activity)) != null);
        assertTrue(install[0].getDataString().endsWith(".apk"));
    }

    @Test
    public void vipPromptsOnTheLauncher() {
        MainLaucherActivity activity = launch();
        VipInfoBean vip = new VipInfoBean();
        vip.setRemain_days(2);
        vip.setValid_time("2026-12-18 10:00:00");
        AppEvent event = new AppEvent();
        // Action 13 carries a VipInfoBean, and posting it on the default EventBus while the
        // activity is running shows the gift dialog at once.
        event.setAction(13);
        event.setObj(vip);
        EventBus.getDefault().post(event);
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof VipGiftDialog && gift.isShowing());
        String text = ((TextView) gift.findViewById(R.id.tv_vip_gift_message)).getText().toString();
        // The message must carry the remaining days and the date part of the valid time, and the
        // text itself is used as the failure message.
        assertTrue(text, text.contains("2天") && text.contains("2026-12-18"));
        gift.findViewById(R.id.tv_vip_gift_renew).performClick();
        assertEquals(BuyVipActivity.class.getName(), next(activity).getComponent().getClassName());

        // A local offer broadcast leads to the free VIP screen once the looper has run posted work
        // and two seconds of delayed work.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.melveza.ActivateVipReceiver"));
        ShadowLooper.idleMainLooper();
        idle(2000);
        assertEquals(FreeVipDialogActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void navigationFromTheLauncher() {
        MainLaucherActivity activity = launch();
        activity.findViewById(R.id.tv_personal_center).performClick();
        assertEquals(PersonalCenterActiivty.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.tv_buy_vip).performClick();
        assertEquals(BuyVipActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.tv_help).performClick();
        Intent help = next(activity);
        assertEquals(NewWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://www.guide-site.example/assistant/guide", help.getStringExtra("URL"));
    }

    @Test
    public void firstCloneInstallAsksForAccessibilityOnce() {
        MainLaucherActivity activity = launch();
        AppEvent installed = new AppEvent();
        // Action 2, the install event in this test, opens accessibility settings at once and the
        // tip screen 100 ms later.
        installed.setAction(2);
        EventBus.getDefault().post(installed);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next(activity).getAction());
        idle(100);
        assertEquals(AccessibleTipActivity.class.getName(), next(activity).getComponent().getClassName());

        // A second install event starts nothing, so the request is made once.
        EventBus.getDefault().post(installed);
        idle(100);
        assertNull(next(activity));

        AccessibleTipActivity tip = Robolectric.buildActivity(AccessibleTipActivity.class).setup().get();
        tip.findViewById(R.id.rl_tip).performClick();
        // Tapping the tip's body leaves it open, while the yes button closes it.
        assertFalse(tip.isFinishing());
        tip.findViewById(R.id.tv_yes).performClick();
        assertTrue(tip.isFinishing());
    }

    /** No upload during the test: the last one was just now. */
    static void noUploadForAWhile() throws Exception {
        Field firstRun = AdCache.class.getDeclaredField("firstRun");
        firstRun.setAccessible(true);
        firstRun.set(null, false);
        Field last = AdCache.class.getDeclaredField("lastSyncTime");
        last.setAccessible(true);
        last.set(null, System.currentTimeMillis());
    }

    static int shows(int adId) {
        // Show counts live in the banner ad-info preferences, keyed by the ad id as text, with 0
        // when the ad was never counted.
        return PrefsUtil.getIntPref(ConfigKeys.BannerKeys.bannerAdinfoKey, String.valueOf(adId), 0);
    }

    static boolean queued(String record) {
        // Runs pending main-looper work first, so a record written by a posted task is in the file
        // before it is searched.
        ShadowLooper.idleMainLooper();
        // Records are preference values made of the ad id, a comma and a number, as in 911,1 after
        // one click in the test below. Mode 0 is the private mode.
        return SettingsApplication.getInstance().getSharedPreferences("BannerAdInfos", 0).getAll().containsValue(record);
    }

    static View shownPage(BannerView banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The first visible child is taken as the page on screen, and if none is visible the
            // test fails.
            if (banner.getChildAt(i).getVisibility() == View.VISIBLE) {
                return banner.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void topBannerCountsEachShowOnceAndItsOwnClicks() throws Exception {
        // The backend's banner list, once loaded into AdCache, supplies ads 911 and 912 to the top
        // banner and 913, which the test expects to be counted after the speed-up.
        assertTrue(new AdsNetManager().requestBannerAds());
        AdCache.getInstance().load();
        noUploadForAWhile();
        MainLaucherActivity activity = launch();
        BannerView top = (BannerView) activity.findViewById(R.id.bv);
        waitFor(() -> top.getChildCount() == 2);
        // Advancing 6500 ms lets the carousel pass both pages, yet each ad must be counted exactly
        // once.
        idle(6500);
        assertEquals(1, shows(911));
        assertEquals(1, shows(912));

        activity.findViewById(R.id.tv_optimize).performClick();
        idle(3500);
        waitFor(() -> shows(913) > 0);
        View page = shownPage(top);
        // The ad id follows from which page is visible: child 0 is 911 and child 1 is 912.
        int adId = top.indexOfChild(page) == 0 ? 911 : 912;
        page.performClick();
        assertTrue(queued(adId + ",1"));
        // The click must queue only the banner's own ad, not 913, which was counted elsewhere.
        assertFalse(queued("913,1"));
        Intent open = next(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://api.example/assistant/ads/page.html", open.getDataString());
    }

    static void bannerRow(int adId, int source, String icon, String link) {
        ContentValues row = new ContentValues();
        row.put("ad_id", adId);
        row.put("source", source);
        // Every row shares these values, and only the id, source, icon path and link vary between
        // tests.
        row.put("position", AppConstants.MODE_SECOND);
        row.put("carousel", 1);
        row.put("carousel_interval", 3);
        row.put("display_number", 100);
        row.put("icon_path", icon);
        row.put("icon_desk_link", link);
        SQLManager.getInstance().insertBannerAdsInfo(row);
    }

    @Test
    public void bannerKeepsIdsAndLinksWithTheirImagesAndShowsDefaultWithoutImages() throws Exception {
        // createNewFile returns true only for a new file, and the empty file only needs to exist
        // as an icon path.
        File image = new File(SettingsApplication.getInstance().getFilesDir(), "ad.png");
        assertTrue(image.createNewFile());
        bannerRow(921, 0, "", "https://api.example/a");
        bannerRow(922, 0, image.getPath(), "https://api.example/b");
        AdCache.getInstance().load();
        noUploadForAWhile();
        MainLaucherActivity activity = launch();
        BannerView top = (BannerView) activity.findViewById(R.id.bv);
        // Only ad 922 has an image, so the banner gets one page and ad 921 is never counted.
        waitFor(() -> top.getChildCount() == 1);
        assertEquals(0, shows(921));
        assertTrue(shows(922) > 0);
        top.getChildAt(0).performClick();
        assertTrue(queued("922,1"));
        assertEquals("https://api.example/b", next(activity).getDataString());

        controller.pause().stop().destroy();
        SQLManager.getInstance().clearBannerAdsInfo();
        // A single row with neither icon nor link leaves the banner with the default ad image as
        // its background.
        bannerRow(931, 0, "", "");
        AdCache.getInstance().load();
        BannerView bare = (BannerView) launch().findViewById(R.id.bv);
        waitFor(() -> bare.getBackground() != null);
        assertEquals(R.mipmap.default_ad, shadowOf(bare.getBackground()).getCreatedFromResId());
    }
}
