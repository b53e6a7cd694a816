/*
 * Loads the launcher apps split into hidden and visible lists, and moves one app between those
 * lists after storing its new state through a content provider. Both operations do their blocking
 * work on an RxJava io thread and deliver to the AppListListener on the Android main thread. The
 * hidden set is the package names in SQLManager's app list; every other launcher app counts as
 * visible. notifyAppChanged changes the passed lists in place on the main thread.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AppInfo;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WhiteListInteractor implements AppListLoader {
    /**
     * Application context taken from the singleton at construction, used for the PackageManager
     * and ContentResolver.
     */
    Context context;
    private static final String LOG_TAG = "WhiteListGetDataInterac";

    public WhiteListInteractor() {
        context = SettingsApplication.getInstance().getApplicationContext();
    }

    @Override
    public void queryApps(AppListListener listener) {
        // Both lists are filled on the io thread and read by the listener only after the emission
        // crosses to the main thread.
        final List<AppInfo> hiddenApps = new ArrayList<>();
        final List<AppInfo> visibleApps = new ArrayList<>();
        rx.Observable.OnSubscribe<AppInfo> subscribe = new rx.Observable.OnSubscribe<AppInfo>() {
            @Override
            public void call(Subscriber<? super AppInfo> subscriber) {
                // Example: if the table holds "a.b" and the launcher shows a.b and c.d, hidden
                // gets a.b and visible gets c.d; contains is a linear scan for each app.
                List<String> packages = SQLManager.getInstance().getAppListPackages();
                final PackageManager pm = context.getPackageManager();
                final List<PackageInfo> packageInfos = AppUtils.getLauncherPackageInfos();
                for (PackageInfo packageInfo : packageInfos) {
                    // Label and icon loading call PackageManager for each app, work that
                    // subscribeOn keeps on the io thread.
                    String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                    String appPackage = packageInfo.packageName;
                    Drawable appIcon = packageInfo.applicationInfo.loadIcon(pm);
                    AppInfo info = new AppInfo(appName, appPackage, appIcon, false);
                    // Packages stored in the database are the hidden ones
                    if (packages.contains(appPackage)) {
                        info.setHidden(true);
                        hiddenApps.add(info);
                    } else {
                        visibleApps.add(info);
                    }
                }
                // A single null item marks the end of loading; onNext ignores the value and hands
                // both lists to the listener.
                subscriber.onNext(null);
            }
        };
        // subscribeOn moves the scan to the io scheduler, and observeOn delivers onNext and
        // onError on the main thread.
        Observable.create(subscribe).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The screen stops waiting, with what was loaded.
                        listener.onLoaded(hiddenApps, visibleApps);
                    }

                    @Override
                    public void onNext(AppInfo appInfo) {
                        notifyLoaded(appInfo);
                    }

                    private void notifyLoaded(AppInfo appInfo) {
                        listener.onLoaded(hiddenApps, visibleApps);
                    }
                });
    }

    @Override
    public void notifyAppChanged(final AppListListener listener, final AppInfo app, final List<AppInfo>  visibleApps, final List<AppInfo> hiddenApps) {
        rx.Observable.OnSubscribe<String> subscribe = new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Uri uri = Uri.parse("content://com.melveza/app_lists");
                ContentValues values = new ContentValues();
                values.put("package", app.getAppPackage());
                // Store the app's new state in the provider; the lists move on the main thread
                if (app.isHidden()) {
                    // Example: a hidden app writes state 0 and, after onNext, ends up in the
                    // visible list with hidden false; a visible app writes 1 and moves to hidden.
                    values.put("state", 0);
                } else {
                    values.put("state", 1);
                }
                // Runs on the io thread; an exception here reaches onError, and the lists stay as
                // they were.
                context.getContentResolver().update(uri, values, null, null);
                // The emitted string is ignored; it only triggers handleResult on the main thread.
                subscriber.onNext("1");
            }
        };

        Observable.create(subscribe).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Nothing was stored, so the unchanged lists are shown again.
                listener.onChanged(hiddenApps, visibleApps);
            }

            @Override
            public void onNext(String s) {
                handleResult(s);
            }

            private void handleResult(String s) {
                // Move the app to the other list while no layout pass reads the lists
                if (app.isHidden()) {
                    // List.remove matches by equals, so app should be the element shown in that
                    // list.
                    hiddenApps.remove(app);
                    app.setHidden(false);
                    visibleApps.add(app);
                } else {
                    visibleApps.remove(app);
                    app.setHidden(true);
                    hiddenApps.add(app);
                }
                listener.onChanged(hiddenApps, visibleApps);
            }
        });
    }
}
