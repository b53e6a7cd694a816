/*
 * Watches package add, replace and remove broadcasts and updates the launcher app records for
 * installs the app itself started. Before installing, callers put an InstallInfo into the static
 * installInfos map through registerInstall. onReceive matches the broadcast's package name against
 * that map; when the action agrees with the registered status it calls handleInstall or
 * handleUninstall and drops the entry. Removals of the ten private-space packages are handled even
 * when no entry was registered. Both handlers do the database work on an RxJava io thread and post
 * AppEvent objects through EventBus on the main thread.
 */
package com.evmenia.vssq.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AppEvent;
import com.evmenia.vssq.bean.InstallInfo;
import com.evmenia.vssq.db.SQLManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 监听系统安装应用广播，受理的安装应用需调用
 * registerInstall() 注册安装信息，重复调用覆盖
 */
public class MonitorSysReceiver extends BroadcastReceiver {

    private static final String TAG = "MonitorSysReceiver";

    public enum InstallStatus {
        // 安装成功
        ADDED,
        // app更新
        REPLACED,
        // 删除
        REMOVED,
        OTHER
    }

    /**
     * 用于记录apk安装信息
     */
    private static HashMap<String, InstallInfo> installInfos = new HashMap<>();

    /**
     * 需要监听删除的私密空间app
     */
    private static ArrayList<String> privateSpacePackages = new ArrayList<>();

    /**
     * Set from the application context inside handleInstall just before it is read there.
     */
    private PackageManager packageManager;

    static {
        // Same two-digit suffix as DownloadTask.setUserId: 01 to 09, then 10.
        for (int i = 1; i <= 10; i++) {
            // For i = 3 the name ends in "03"; for i = 10 the ternary avoids "010" and gives "10".
            privateSpacePackages.add("com.melveza.private_space" + (i == 10 ? "10" : "0" + i));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The scheme-specific part of a package: URI is the package name; broadcasts without one
        // are ignored.
        if (intent != null && intent.getData() != null && !StringUtils
                .isEmpty(intent.getData().getSchemeSpecificPart())) {
            //APP可能被更新时，不想该listener对此进行反应
            Set<String> extras = null;
            if (intent.getExtras() != null) {
                // The extra keys tell a removal that is part of an update, which carries
                // EXTRA_REPLACING, apart from a real uninstall.
                extras = intent.getExtras().keySet();
            }
            //接收安装广播
            String pck = intent.getData().getSchemeSpecificPart();//去掉包名的两边的字符串，就获得了包名中间的字符串
            if (installInfos.containsKey(pck)) {
                InstallInfo installInfo = installInfos.get(pck);
                // An entry whose action does not match its status stays in the map untouched, for
                // example a REMOVED registration that receives an ADDED broadcast. An OTHER status
                // never matches either branch, so it stays until registerInstall overwrites it.
                if (installInfo.getIsHandle()) {
                    if ((intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction()
                            .equals(Intent.ACTION_PACKAGE_REPLACED))
                            && ((installInfo.getStatus() == InstallStatus.ADDED
                            || installInfo.getStatus() == InstallStatus.REPLACED))) {
                        // Either an added or a replaced broadcast completes an ADDED or REPLACED
                        // registration, so an update registered as ADDED still matches.
                        handleInstall(installInfo);
                        installInfo.setIsHandle(false);
                        installInfos.remove(pck);
                    }

                    // Removal broadcasts sent during an update carry EXTRA_REPLACING and are
                    // skipped, so the entry waits for the real removal.
                    if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && installInfo
                            .getStatus() == InstallStatus.REMOVED && ((extras != null && !extras
                            .contains(Intent.EXTRA_REPLACING)) || extras == null)) {
                        handleUninstall(pck, installInfo.getAppName());
                        installInfo.setIsHandle(false);
                        installInfos.remove(pck);
                    }
                }
            } else if (privateSpacePackages.contains(pck)) {
                //未受理的删除
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && ((extras != null
                        && !extras.contains(Intent.EXTRA_REPLACING)) || extras == null)) {
                    // No app name is known for an unregistered removal, so an empty one goes into
                    // the event.
                    handleUninstall(pck, "");
                }
            }

        }
    }

    /**
     * 注册安装信息，需在安装时调用
     *
     * @param installStatus 安装状态 ADDED REPLACED REMOVED OTHER
     * @param local_path 本地路径
     * @param app_link 应用在线安装路径
     * @param apk_id 应用id
     * @param pck 包名
     * @param name 应用名
     */
    public static void registerInstall(@NonNull InstallStatus installStatus, @Nullable String local_path,
            @Nullable String app_link, String apk_id, String pck, String name) {
        InstallInfo installInfo = new InstallInfo();
        installInfo.setLocal_path(local_path);
        installInfo.setApp_link(app_link);
        installInfo.setNumber(apk_id);
        installInfo.setPck(pck);
        installInfo.setIsHandle(true);
        installInfo.setStatus(installStatus);
        // An empty name is not stored on the InstallInfo.
        if (!TextUtils.isEmpty(name)) {
            installInfo.setAppName(name);
        }
        installInfos.put(pck, installInfo);
    }

    /**
     * 处理安装广播，保存/更新数据库apk信息至本地，并发送刷新事件
     */
    public void handleInstall(final InstallInfo installInfo) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String apkPath = installInfo.getLocal_path();
                // The downloaded APK is deleted first, whether or not the version lookup below
                // succeeds.
                FileUtils.deleteFile(apkPath);

                // 获取安装后app的versionCode，失败时为"1"
                String installedVersionCode = "1";
                try {
                    MonitorSysReceiver.this.packageManager = SettingsApplication.getInstance()
                            .getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(installInfo.getPck(), 0);
                    installedVersionCode = packageInfo.versionCode + "";
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }

                // The version code is stored under this app's own package name, not under the
                // installed package's name. parseInt gets either "1" or an int turned into text.
                SpUtils.putLong(SettingsApplication.getInstance().getPackageName(),
                        Integer.parseInt(installedVersionCode));

                // The version goes in as text, together with the registered path, link and id.
                SQLManager.getInstance()
                          .addLauncherAppFromInstalled(installInfo.getPck(), installInfo.getLocal_path(),
                                  installInfo.getApp_link(), installInfo.getNumber(),
                                  installedVersionCode);
                // The empty string only exists to trigger the main-thread subscriber below.
                subscriber.onNext("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<String>() {
              @Override
              public void call(String app) {
                  postInstallEvents(app);
              }

              public void postInstallEvents(String app) {
                  AppEvent appEvent = new AppEvent();
                  appEvent.setPckName(installInfo.getPck());
                  // The same AppEvent instance is posted four times with only its action changed,
                  // in the order 3, 4, 2, 7.
                  appEvent.setAction(3);
                  EventBus.getDefault().post(appEvent);
                  appEvent.setAction(4);
                  EventBus.getDefault().post(appEvent);
                  appEvent.setAction(2);
                  EventBus.getDefault().post(appEvent);

                  appEvent.setAction(7);
                  EventBus.getDefault().post(appEvent);
              }
          });
    }

    /**
     * 处理卸载广播，从数据库删除apk信息，并发送事件
     */
    public void handleUninstall(final String pck, final String appName) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Runs on the io thread; the event below is posted only after the row for pck has
                // been deleted.
                SQLManager.getInstance().deleteLauncherApp(pck);

                subscriber.onNext("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<String>() {
              @Override
              public void call(String app) {
                  postUninstallEvent(app);
              }

              public void postUninstallEvent(String s) {
                  AppEvent appEvent = new AppEvent();
                  appEvent.setPckName(pck);
                  appEvent.setAppName(appName);
                  // Carries both the package name and the app name; the app name is empty for
                  // unregistered private-space removals.
                  appEvent.setAction(6);
                  EventBus.getDefault().post(appEvent);
              }
          });
    }
}
