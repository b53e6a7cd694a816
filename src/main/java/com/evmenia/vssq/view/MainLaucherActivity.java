/*
 * Runs the launcher home screen: a paged grid of launcher apps sorted by status, a top ad banner,
 * and button handlers for the personal center, phone optimizing, making a new app, help and buying
 * VIP. initData registers for EventBus events and three local broadcasts, then shows the app list,
 * and onDestroy undoes each of these registrations. showAppList is the entry of a startup chain:
 * when online it either asks the presenter for an app update check or moves straight to loadApps,
 * which either checks for a frame update or posts a launcher message to TaskHandlerThread. The
 * presenter reports back through the LauncherView methods, MemoryCleaner reports through onResult,
 * and AppEvent actions and broadcasts refresh VIP state, install downloaded files or restart the
 * chain.
 */
package com.evmenia.vssq.view;

import app.core.ArrayResultListener;
import app.core.AdCache;
import app.core.EventStatistics;
import app.core.ForcedUpdateDialogController;
import app.core.ItemClickListener;
import app.core.LauncherGuidance;
import app.core.LauncherPagerAdapter;
import app.core.LauncherPresenter;
import app.core.OptimizeResultDialog;
import app.core.OptimizeRocketDialog;
import app.core.SessionManager;
import app.core.TaskConfig;
import app.core.TaskHandlerThread;
import app.core.ThreadPools;
import app.core.UpdateChecker;
import app.core.VersionUpdateDialog;
import app.core.VipGiftDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.godinsec.bannerlib.BannerListener;
import com.godinsec.bannerlib.view.BannerView;
import com.evmenia.vssq.AppConstants;
import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AppEvent;
import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.bean.UMengVersionUpdataInfo;
import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.AppVersionUpdateResponseBean;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;
import com.evmenia.vssq.ui.BuyVipActivity;
import com.evmenia.vssq.ui.PersonalCenterActiivty;
import com.evmenia.vssq.utils.AppInfoUtils;
import com.evmenia.vssq.utils.AppStatusComparator;
import com.evmenia.vssq.utils.AppUtils;
import com.evmenia.vssq.utils.Bootstrap;
import com.evmenia.vssq.utils.DensityUtils;
import com.evmenia.vssq.utils.FileDownloader;
import com.evmenia.vssq.utils.MemoryCleaner;
import com.evmenia.vssq.utils.NetworkUtils;
import com.evmenia.vssq.utils.PrefKeys;
import com.evmenia.vssq.utils.SharedPrefsHelper;
import com.evmenia.vssq.utils.StringUtils;
import com.evmenia.vssq.utils.ToastUtils;
import com.evmenia.vssq.utils.WebSharedPrefs;
import com.evmenia.vssq.view.oneself.NewWebViewActivity;
import com.evmenia.vssq.widget.GlideImageLoader;
import com.quabedor.webusiness.ui.LoginActivity;
import com.melveza.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base MvpActivity obtains its presenter from createPresenter, and ArrayResultListener is the
 * callback that MemoryCleaner reports its cleaning result to.
 */
public class MainLaucherActivity extends MvpActivity<LauncherView, LauncherPresenter> implements ArrayResultListener, LauncherView {
    private static final String TAG = "MainLaucherActivity";
    /**
     * Request code used when accessibility settings are opened for a result; onActivityResult
     * resumes the download when it comes back.
     */
    private static final int REQUEST_ACCESSIBILITY = 100;
    private BannerView topBanner;
    private ViewPager viewPager;
    private LauncherPagerAdapter appAdapter;
    private LinearLayout pointLayout;
    private TextView titleText;
    /**
     * Created on the thread that builds the activity. Message 1 is sent 2000 ms after an
     * ActivateVipReceiver broadcast and opens FreeVipDialogActivity; onDestroy removes any pending
     * message 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Intent intent = new Intent(MainLaucherActivity.this, FreeVipDialogActivity.class);
                startActivity(intent);
            }
        }
    };
    /**
     * Set from AppEvent action 6. onResume consumes it only on OPPO devices and then resets it to
     * "", so the making screen opens once per name.
     */
    private String pendingAppName;
    private Toast toast;
    private Context context;
    private RelativeLayout bannerContainer;
    private BannerListener bannerListener;
    int pendingStep = 0;
    public static List<String> selectedPackages = new ArrayList<>();
    private MemoryCleaner memoryCleaner;
    private OptimizeRocketDialog optimizeDialog;
    private OptimizeResultDialog optimizeResultDialog;
    private Random random;
    private TextView scanResultText1;
    private TextView scanResultText2;
    private BannerView optimizeBanner;
    private ArrayList<LauncherApp> appList;
    /**
     * Ad configuration picked in onResult for the banner inside the optimize result dialog.
     */
    private TaskConfig optimizeAdData;
    private VipGiftDialog vipDialog;
    private ActionReceiver actionReceiver;
    /**
     * Shorter side of the display, so the top banner height does not change with orientation.
     */
    private int screenWidth;
    /**
     * Ad configuration picked on a background thread in loadTopBanner for the top banner.
     */
    private TaskConfig topAdData;
    private int pendingCount;
    /**
     * Ad ids already reported as shown by this activity instance; both banners share it, so an id
     * shown in the top and the optimize banner is reported once.
     */
    private ArrayList<Integer> shownAdIds = new ArrayList<>();

    @Override
    protected LauncherPresenter createPresenter() {
        // Delegates to newPresenter, which builds a presenter bound to this view.
        return newPresenter();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isLoggedIn goes through an interface that can throw RemoteException; that is only
        // printed, and the activity then stays open.
        try {
            if (!SessionManager.getInstance().isLoggedIn()) { //退出登录时，关闭首页
                finish();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        String manufacturer = Build.MANUFACTURER;
        // On other manufacturers the name stays pending and nothing is launched here.
        if (!TextUtils.isEmpty(pendingAppName)) {
            if ("OPPO".equals(manufacturer) || "oppo".equals(manufacturer)) {
                ToastUtils.postShort("正在为您制作新版本");
                Intent intent = new Intent(MainLaucherActivity.this, MakingFsActivity.class);
                intent.putExtra("app_name", pendingAppName);
                startActivity(intent);
                pendingAppName = "";
            }
        }
    }

    protected LauncherPresenter newPresenter() {
        return new LauncherPresenter(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
    }

    @Override
    protected void initView() {
        try {
            // Reads this package's visible label for the page-view event; if the lookup fails,
            // only the event is skipped and the views are still bound.
            String userName = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.loadLabel(getPackageManager()).toString();
            EventStatistics.getInstance().logPageView("展示" + userName + "桌面");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        topBanner = (BannerView) findViewById(R.id.bv);
        viewPager = (ViewPager) findViewById(R.id.vp_recommend);
        pointLayout = (LinearLayout) findViewById(R.id.ll_point);
        titleText = (TextView) findViewById(R.id.title);
        bannerContainer = (RelativeLayout) findViewById(R.id.banner);
        random = new Random();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // For example, a 1920 x 1080 landscape screen gives screenWidth 1080.
        if (screenHeight < screenWidth) { //使用较短的一边作为宽度
            screenWidth = screenHeight;
        }
        // Runs after the views are bound because the banner code needs topBanner and screenWidth.
        loadTopBanner();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initData() {
        getIntent();
        // Needed for onMessageEvent to receive AppEvent posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        context = this;
        if (presenter != null) {
            presenter.initDefaultApps();
        }
        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The version name is appended with no separator.
        titleText.setText(getResources().getString(R.string.app_name) + SettingsApplication.getInstance().getVersionName());
        presenter.loadUmengVersionInfo();
        // Paired with unregisterDbObserver in onDestroy.
        presenter.registerDbObserver();
        try {
            // If the session call throws, the list from SessionManager is not shown here;
            // onAppsLoaded can still show one later.
            showAppList(SessionManager.getInstance().getLauncherApps());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // One receiver handles three local actions: VIP activation, VIP change and update cancel.
        // It is registered on the application context's LocalBroadcastManager and removed in
        // onDestroy with the same instance.
        actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melveza.ActivateVipReceiver");
        intentFilter.addAction("com.melveza.vipchange");
        intentFilter.addAction("com.melveza.cancel.update");
        LocalBroadcastManager.getInstance(SettingsApplication.getInstance()).registerReceiver(actionReceiver, intentFilter);
        // Clears leftover APK files under the base directory on each start.
        FileDownloader.clearApkFiles(AppConstants.BASE_DIR);
    }

    @Override
    public void onAppsLoaded(ArrayList<LauncherApp> apps) {
        // Each call rebuilds the adapter and runs the update-check chain of showAppList again.
        showAppList(apps);
    }

    @Override
    public void requestAccessibility(boolean forResult) {
        // Nothing happens when accessibility is already enabled.
        if (!AppInfoUtils.isAccessibilityEnabled(this)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
            if (forResult) {
                // Started for a result so onActivityResult can resume the download when the user
                // returns.
                startActivityForResult(intent, REQUEST_ACCESSIBILITY);
            } else {
                startActivity(intent);
            }
            // After 100 ms the tip screen opens on top of the settings screen that was just
            // started.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainLaucherActivity.this, AccessibleTipActivity.class);
                    startActivity(intent);
                }
            }, 100);
        }
    }


    /**
     * Sorts the caller's list in place, keeps it in appList for later loadApps calls, and builds a
     * new adapter on every call.
     */
    private void showAppList(final ArrayList<LauncherApp> apps) {
        Collections.sort(apps, new AppStatusComparator());
        appList = apps;
        appAdapter = new LauncherPagerAdapter(this, apps);
        appAdapter.setItemListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Each tile's tag holds its LauncherApp; tiles whose app has an empty name ignore
                // clicks.
                LauncherApp launcherApp = (LauncherApp) view.getTag();
                if (!TextUtils.isEmpty(launcherApp.getName())) {
                    if (AppInfoUtils.isAppInstalled(MainLaucherActivity.this, launcherApp.getPck())) {
                        // If the installed versionCode is newer than the stored one, the stored
                        // version is raised. For example, a stored "" parses to 0, so an installed
                        // 5 stores "5".
                        int build = AppInfoUtils.getPackageInfo(launcherApp.getPck()).versionCode;
                        if (build > parseVersion(launcherApp.getVerson())) {
                            launcherApp.setVerson(build + "");
                            SQLManager.getInstance().updateLauncherAppVersion(launcherApp);
                        }
                        // WeChat must be installed before any installed app is opened or updated.
                        if (!AppInfoUtils.isAppInstalled(SettingsApplication.getInstance(), "com.tencent.mm")) {
                            showToast("请先将微信下载在手机中哟~");
                        } else if (Bootstrap.getVersionCode() > parseVersion(launcherApp.getVerson())) {
                            LinkedList<LauncherApp> launcherApps = SettingsApplication.getInstance().getLauncherApps();
                            if (launcherApps != null && launcherApps.size() > 0) {
                                presenter.showFrameUpdateDialog(MainLaucherActivity.this, "-1");
                            } else {
                                presenter.checkFrameUpdate(MainLaucherActivity.this, appList);
                            }
                        } else { //启动已安装的应用
                            // finish() runs only if startActivity succeeds; on a launch failure the
                            // launcher stays open and says so.
                            try {
                                Intent intent = getPackageManager().getLaunchIntentForPackage(launcherApp.getPck());
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                showToast("打开失败");
                            }
                        }
                    } else {
                        // An entry that is not installed goes through the same WeChat check and
                        // making flow as the making button.
                        checkWeChatAndMake();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view) {
                LauncherApp launcherApp = (LauncherApp) view.getTag();
                // Only installed entries with a name get the long-press popup.
                if (!TextUtils.isEmpty(launcherApp.getName()) && AppInfoUtils.isAppInstalled(MainLaucherActivity.this, launcherApp.getPck())) {
                    presenter.showAppPopup(launcherApp, MainLaucherActivity.this, view);
                }
            }
        });
        if (viewPager != null) {
            viewPager.setAdapter(appAdapter);
            // The beginner guidance shows while the stored flag is true, and true is the default
            // when no flag is stored.
            boolean show = (boolean) SharedPrefsHelper.get(this, PrefKeys.getGuidanceKey(), true);
            if (show) {
                // Posted so it runs after the pager has laid out its pages. It expects each page
                // to be a LinearLayout whose first child is the app RecyclerView, and binds the
                // guidance to that grid's first item.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPager.getChildCount() > 0) {
                            LinearLayout firstPage = (LinearLayout) viewPager.getChildAt(0);
                            if (firstPage != null && firstPage.getChildCount() > 0) {
                                RecyclerView appGrid = (RecyclerView) firstPage.getChildAt(0);
                                if (appGrid != null && appGrid.getChildCount() > 0) {
                                    LauncherGuidance.bindLauncherView(appGrid.getLayoutManager().getChildAt(0));
                                }
                                LauncherGuidance.showBeginnerGuidance(MainLaucherActivity.this);
                            }
                        }
                    }
                });
            }
        }
        // Builds the page indicator dots for the current list.
        LauncherGuidance.setupPagerDots(this, viewPager, pointLayout, appList);
        // Without a network only a toast is shown and neither update check runs. With one, a due
        // app update check goes first; onVersionUpdate, when the presenter calls it, continues
        // with loadApps.
        if (NetworkUtils.isNetworkAvailable(SettingsApplication.getInstance())) {
            if (UpdateChecker.getInstance().isWebussUpdateDue()) {
                if (presenter != null) {
                    presenter.checkAppUpdate(this);
                }
            } else {
                loadApps(apps);
            }
        } else {
            ToastUtils.showShort(getResources().getString(R.string.network_error));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the application-wide downloading flag so later screens do not treat a download as
        // still running.
        SettingsApplication.getInstance().setDownloading(false);
        // Dialogs are dismissed before the view is detached from the presenter.
        presenter.dismissAllDialogs();
        presenter.detachView();
        presenter.unregisterDbObserver();
        // Both banners are released and nulled; setupBanner skips a null banner, so a late
        // loadTopBanner callback does nothing.
        if (topBanner != null) {
            topBanner.removeAllViews();
            topBanner.release();
            topBanner = null;
        }
        if (optimizeBanner != null) {
            optimizeBanner.removeAllViews();
            optimizeBanner.release();
            optimizeBanner = null;
        }
        bannerContainer.removeAllViews();
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(SettingsApplication.getInstance()).unregisterReceiver(actionReceiver);
        }
        // The forced-update dialog is dismissed through its static controller.
        ForcedUpdateDialogController.dismissDialog();
        // A pending VIP activation notice is not shown for a launcher that is gone.
        handler.removeMessages(1);
    }


    /**
     * Runs on the main thread, so each case may touch views. Action 2 refreshes VIP state, 6
     * records an app name and reloads installed apps, 11 reports a failed download, 9 installs the
     * downloaded file, and 13 shows the VIP gift dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        switch (event.getAction()) {
            case 2:
                refreshVipState();
                break;
            case 6:
                String appName = event.getAppName();
                if (!TextUtils.isEmpty(appName)) {
                    pendingAppName = appName;
                }
                presenter.loadInstalledApps();
                break;
            case 11:
                showToast("下载失败~请稍后再试");
                presenter.dismissUpdateDialog();
                // Clears the downloading flag so the back key works normally again.
                SettingsApplication.getInstance().setDownloading(false);
                break;
            case 9:
                // Action 9 carries the downloaded file path as its object.
                String filePath = (String) event.getObj();
                AppInfoUtils.installApk(MainLaucherActivity.this, filePath);
                presenter.dismissUpdateDialog();
                break;
            case 13:
                VipInfoBean vipInfoBean = (VipInfoBean) event.getObj();
                // The dialog is built only from the first non-null info. Later events show that
                // same dialog again with its original days and time.
                if (vipDialog == null && vipInfoBean != null) {
                    vipDialog = new VipGiftDialog(this, vipInfoBean.getRemain_days(), vipInfoBean.getValid_time());
                }
                if (vipDialog != null && !vipDialog.isShowing()) {
                    vipDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The download resumes whatever resultCode the settings screen returned.
        if (requestCode == REQUEST_ACCESSIBILITY) {
            presenter.resumeDownload(MainLaucherActivity.this);
        }
    }

    /**
     * The launcher apps are refreshed before anything else. If a download was running, it restarts
     * with the first launcher app: the update dialog is shown and its URL is fetched. With no such
     * app, the flag is cleared and the dialog closed. The first-install tip and the installed-app
     * reload always run afterwards.
     */
    private void refreshVipState() {
        SettingsApplication.getInstance().refreshLauncherApps();
        if (SettingsApplication.getInstance().isDownloading()) {
            LauncherApp app = SettingsApplication.getInstance().getFirstLauncherApp();
            if (app != null) {
                presenter.showUpdateDialog(this);
                presenter.fetchAvatarUrl(app);
            } else {
                SettingsApplication.getInstance().setDownloading(false);
                presenter.dismissUpdateDialog();
            }
        }
        presenter.showFirstInstallTip(this);
        presenter.loadInstalledApps();
    }

    public void clickPersonalCenter(View view) {
        Intent intent = new Intent(this, PersonalCenterActiivty.class);
        startActivity(intent);
    }


    public void clickOptimize(View view) {
        showOptimizeDialog();
    }

    public void clickMaking(View view) {
        checkWeChatAndMake();
    }

    /**
     * The flow stops with a toast if WeChat is missing or its versionCode is below 1140. Otherwise
     * the presenter syncs the private-space apps.
     */
    private void checkWeChatAndMake() {
        PackageInfo packageInfo = AppInfoUtils.getPackageInfo("com.tencent.mm");
        if (packageInfo == null) {
            showToast("请先将微信下载在手机中哟~");
        } else {
            try {
                int versionCode = packageInfo.versionCode;
                if (versionCode < 1140) {
                    showToast("您当前微信的版本太低~请先升级微信哟");
                    return;
                }
            } catch (Exception e) {
            }
            if (presenter != null) {
                presenter.syncPrivateSpaceApps();
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (SettingsApplication.getInstance().isDownloading()) {
            // While downloading with the update dialog on screen, back asks to stop the download
            // instead of leaving.
            if (presenter.isUpdateDialogShowing()) {
                presenter.showStopDownloadDialog(this);
            } else {
                // Back leaves normally when downloading with the dialog hidden, or when nothing is
                // downloading.
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /** A stored version that is not a number ("" is stored for none) counts as 0. */
    private static int parseVersion(String verson) {
        try {
            return Integer.parseInt(verson);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reuses one Toast, so quick successive messages replace the text instead of queuing.
     */
    private void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }


    @Override
    public void onAppUrlLaunched(final GetAvatarAppUrlResponseBean response, final LauncherApp app) {
        // currentApp is set before the response is checked, so it also holds the app when no URL
        // came back.
        currentApp = app;
        // A download needs a non-empty URL in the response body. The update dialog is shown first,
        // on the main thread.
        if (response != null && response.getBody() != null && !StringUtils.isEmpty(response.getBody().getDown_addr())) {
            presenter.showUpdateDialog(this);
            // downloadClonePackage runs on a pooled background thread, not the main thread.
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    presenter.downloadClonePackage(response.getBody().getDown_addr(), app);
                }
            });
        } else {
            showToast("应用下载地址为空！");
        }
    }

    @Override
    public void onError(Throwable error) {
        presenter.dismissUpdateDialog();
        SettingsApplication.getInstance().setDownloading(false);
        showToast("下载失败~请稍后再试");
    }

    boolean loading;

    @Override
    public void onUmengUpdate(UMengVersionUpdataInfo info) {
        // Only state 0 with a non-empty download URL opens a dialog, and each call builds a new
        // one.
        if (info != null && info.getState() == 0) {
            if (!StringUtils.isEmpty(info.getDownloadUrl())) {
                VersionUpdateDialog versionCheckDialog = new VersionUpdateDialog(this);
                versionCheckDialog.setUpdateInfo(info);
                versionCheckDialog.show();
            }
        }
    }

    @Override
    public void setLoading(boolean visible) {
        // Only records the flag; no view changes here.
        loading = visible;
    }

    private LauncherApp currentApp;

    /**
     * Shows a rocket dialog for 3500 ms, then replaces it with the result dialog and starts
     * killing background apps; MemoryCleaner reports back through onResult. If the user closes the
     * rocket dialog first, the delayed step does nothing. The rocket dialog is nulled each time,
     * so the next click builds a new one, while the result dialog is built once and reused.
     */
    private void showOptimizeDialog() {
        if (optimizeDialog == null) {
            optimizeDialog = new OptimizeRocketDialog(context, R.layout.dialog_optimize_rocket, new int[]{R.id.scan_rl});
        }
        if (optimizeDialog != null && !optimizeDialog.isShowing()) {
            optimizeDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (optimizeDialog != null && optimizeDialog.isShowing()) {
                        optimizeDialog.dismiss();
                        optimizeDialog.cancel();
                        optimizeDialog = null;
                        if (optimizeResultDialog == null) {
                            optimizeResultDialog = new OptimizeResultDialog(context, R.layout.dialog_optimize_result, new int[0]);
                        }
                        if (optimizeResultDialog != null && !optimizeResultDialog.isShowing()) {
                            optimizeResultDialog.show();
                            // These views are looked up only after show(), and onResult writes
                            // into them.
                            scanResultText1 = (TextView) optimizeResultDialog.findViewById(R.id.scan_result1);
                            scanResultText2 = (TextView) optimizeResultDialog.findViewById(R.id.scan_result2);
                            optimizeBanner = (BannerView) optimizeResultDialog.findViewById(R.id.bv);
                            if (memoryCleaner == null) {
                                memoryCleaner = new MemoryCleaner(context);
                            }
                            memoryCleaner.setCallback(MainLaucherActivity.this);
                            memoryCleaner.killBackgroundApps();
                        }
                    }
                }
            }, 3500);
        }
    }

    @Override
    public void onResult(final String[] result) {
        // result[0] is the killed-process count and result[1] the released memory in MB, both as
        // strings; a null or empty result leaves both "0" and the boost 0. A non-empty result
        // needs at least two entries.
        int boost = 0;
        String killed = "0";
        String released = "0";
        if (result != null && result.length > 0) {
            killed = result[0];
            released = result[1];
        }
        if (!"0".equals(killed)) {
            // nextInt(8) gives 0..7, so the boost is 5..8; for example, x = 6 gives 6 % 4 + 5 = 7.
            int x = random.nextInt(8);
            boost = (x % 4) + 5;
        }
        // The ad is picked on the calling thread; only the view updates are moved to the UI
        // thread.
        optimizeAdData = AdCache.getInstance().pickAd(AppConstants.MODE_NORMAL);
        final int finalBoost = boost;
        final String finalKilled = killed;
        final String finalReleased = released;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanResultText1.setText("手机提速  " + finalBoost + "%  关闭进程 " + finalKilled + " 个");
                scanResultText2.setText("清理内存 " + finalReleased + " M");
                // The optimize banner is 170 dp tall.
                setupBanner(optimizeAdData, optimizeBanner, DensityUtils.dip2px(MainLaucherActivity.this, 170.0F), AppConstants.MODE_NORMAL);
            }
        });

    }


    /**
     * The ad is picked on a new thread, and the banner is built back on the UI thread.
     */
    private void loadTopBanner() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                topAdData = AdCache.getInstance().pickAd(AppConstants.MODE_SECOND);
                MainLaucherActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Height is 300/920 of the short screen side; for example, 1080 gives 1080
                        // * 300 / 920 = 352 with integer division.
                        setupBanner(topAdData, topBanner, screenWidth * 300 / 920, AppConstants.MODE_SECOND);
                    }
                });
            }
        }).start();
    }


    /**
     * A null config shows the default image, and so does a config whose icon paths are all empty.
     * A null or empty icon path array leaves the banner untouched.
     */
    private void setupBanner(final TaskConfig taskConfig, BannerView banner, int bannerHeight, final int position) {
        if (banner != null) {
            if (taskConfig != null) {
                banner.setVisibility(View.VISIBLE);
                banner.setManufacturer(0);
                // The ad id and link arrays are read at the same index as each icon path, so they
                // must be at least as long as the path array.
                String[] labels = taskConfig.getIconPaths();
                // Each banner keeps its own images, ad ids and links, in step with each other.
                final List<String> adTitles = new ArrayList<>();
                final List<String> adLinks = new ArrayList<>();
                final List<Integer> adActionIds = new ArrayList<>();
                if (labels != null && labels.length > 0) {
                    // Only non-empty paths are kept; they become the image URLs handed to the
                    // banner.
                    for (int i = 0; i < labels.length; i++) {
                        // For example, paths ["a", "", "b"] give images [a, b] and the ids and
                        // links at indexes 0 and 2.
                        if (!TextUtils.isEmpty(labels[i])) {
                            adTitles.add(labels[i]);
                            adActionIds.add(taskConfig.getAdIds()[i]);
                            adLinks.add(taskConfig.getDeskLinks()[i]);
                        }
                    }
                    if (adTitles.size() > 0) {
                        if (adTitles.size() == 1) {
                            // A one-image banner gets its show event (type 0) recorded right here,
                            // without the screen, foreground and duplicate checks in showAdOnce.
                            AdCache.getInstance().recordEvent(position, adActionIds.get(0), 0); //只有一张图时
                        }
                        // Each call overwrites the bannerListener field; the listener given to the
                        // banner captures that call's own lists and position.
                        bannerListener = new BannerListener() {
                            @Override
                            public void onBannerClick(int i) {
                                if (adActionIds != null && adActionIds.size() > i) {
                                    // A click records event type 1, then opens the link if it is
                                    // not empty.
                                    AdCache.getInstance().recordEvent(position, adActionIds.get(i), 1);
                                }
                                if (adLinks != null && adLinks.size() > i) {
                                    if (!TextUtils.isEmpty(adLinks.get(i)) && adLinks.get(i).length() > 0) {
                                        AppUtils.openUrl(MainLaucherActivity.this, adLinks.get(i));
                                    }
                                }
                            }

                            @Override
                            public void onPageShown(int i) {
                                // Page shows go through showAdOnce, which filters out repeats and
                                // screens the user cannot see.
                                if (adActionIds != null && adActionIds.size() > i && i >= 0) {
                                    showAdOnce(position, adActionIds.get(i), 0);
                                }
                            }
                        };
                        // A nonzero carousel interval is in seconds (3 gives 3000
                        // ms); zero falls back to 2000 ms.
                        banner.setAutoScroll(true).setDelayTime(taskConfig.getCarouselInterval() != 0 ? taskConfig.getCarouselInterval() * 1000 : 2000)
                                .applyLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight))
                                .setImageLoader(new GlideImageLoader()).setImageUrls(adTitles).setPageListener(bannerListener)
                                .build();
                    } else {
                        banner.setBackgroundResource(R.mipmap.default_ad);

                    }
                }
            } else {
                banner.setBackgroundResource(R.mipmap.default_ad);
            }
        }
    }

    /**
     * Reports an ad only while the screen is interactive (isScreenOn below API 20, isInteractive
     * from 20) and the app is in the foreground. The duplicate check keys on adId alone, not
     * position.
     */
    private void showAdOnce(int position, int adId, int eventType) {
        PowerManager pManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean screenOn;
        if (Build.VERSION.SDK_INT < 20) {
            screenOn = pManager.isScreenOn();
        } else {
            screenOn = pManager.isInteractive();
        }
        if (screenOn && AppUtils.isAppForeground(MainLaucherActivity.this)) {
            if (!shownAdIds.contains(adId)) {
                AdCache.getInstance().recordEvent(position, adId, eventType); //每个广告只上报一次展示
                shownAdIds.add(adId);
            }
        }
    }


    /**
     * Opens the in-app web view in help mode on the guide page.
     */
    public void doHelp(View view) {
        Intent intent = new Intent(this, NewWebViewActivity.class);
        intent.putExtra("HELP", "is_help");
        intent.putExtra("URL", "https://www.guide-site.example/assistant/guide");
        startActivity(intent);
    }

    /**
     * Logged-in users go to the VIP purchase screen, others to login; if the session call throws,
     * nothing is started.
     */
    public void doBuyVipClick(View view) {
        Intent intent = new Intent();
        try {
            if (SessionManager.getInstance().isLoggedIn()) {
                intent.setClass(this, BuyVipActivity.class);
            } else {
                intent.setClass(this, LoginActivity.class);
            }
            startActivity(intent);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVersionUpdate(AppVersionUpdateResponseBean.Body body) {
        loadApps(appList);
    }

    @Override
    public void addNewApp() {
        // The next free launcher number comes back as "-1" when no slot is left, which shows the
        // limit toast. Otherwise a network is required. The boolean stored under the current
        // version name chooses between UserDefinedActivity (false) and AppProtocolActivity with
        // from = 2 (true).
        String newNumber = SQLManager.getInstance().nextFreeLauncherNumber();
        if (!"-1".equals(newNumber)) {//申请分身
            if (NetworkUtils.isNetworkAvailable(MainLaucherActivity.this)) {
                if (!WebSharedPrefs.getBoolean(SettingsApplication.getInstance().getVersionName())) {
                    Intent intent = new Intent(this, UserDefinedActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, AppProtocolActivity.class);
                    intent.putExtra("from", 2);
                    startActivity(intent);
                }
            } else {
                showToast("请检查网络连接！");
            }
        } else {
            showToast("最多安装10个哟，太多了手机会累~");
        }
    }


    /**
     * Last step of the startup chain, reached from showAppList, onVersionUpdate and the
     * update-cancel broadcast. A due frame update check goes to the presenter; otherwise the
     * launcher message is posted to TaskHandlerThread's handler.
     */
    private void loadApps(ArrayList<LauncherApp> apps) {
        if (UpdateChecker.getInstance().isFrameUpdateDue()) {
            if (presenter != null) {
                presenter.checkFrameUpdate(this, apps);
            }
        } else {
            TaskHandlerThread.getHandler().sendEmptyMessage(TaskHandlerThread.MSG_LAUNCHER);
        }

    }


    /**
     * VIP activation schedules message 1 on the activity handler after 2000 ms. A VIP change
     * refreshes the adapter's current page. Update cancel restarts the chain at loadApps with the
     * current list.
     */
    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && "com.melveza.ActivateVipReceiver".equals(intent.getAction())) {
                handler.sendEmptyMessageDelayed(1, 2000);
            } else if (intent.getAction() != null && "com.melveza.vipchange".equals(intent.getAction())) {
                if (appAdapter != null) {
                    appAdapter.refreshCurrentPage();
                }
            } else if (intent.getAction() != null && "com.melveza.cancel.update".equals(intent.getAction())) {
                loadApps(appList);
            }
        }
    }

}
