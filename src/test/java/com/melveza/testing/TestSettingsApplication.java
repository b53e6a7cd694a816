package com.melveza.testing;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.evmenia.vssq.SettingsApplication;

import java.lang.reflect.Field;

import org.robolectric.Shadows;

/**
 * The app's Application for tests (robolectric.properties). Robolectric makes a new Application for
 * each test but keeps static fields, so the singletons that hold the previous test's context, files,
 * background thread and event-bus subscribers are dropped first, as a new process of the app would
 * start without them (and with ButterKnife's click debouncing on, which a click at the end of a test
 * leaves off). The manifest's permissions are granted as the system grants them at install.
 */
public class TestSettingsApplication extends SettingsApplication {
    private static final String[][] SINGLETONS = {
            {"app.core.AdsDatabase", "instance"}, {"app.core.AdsDatabase", "appContext"},
            {"com.evmenia.vssq.db.SQLManager", "instance"},
            {"com.evmenia.vssq.db.SettingsDbHelper", "sInstance"},
            {"com.evmenia.vssq.db.StatisticsDbHelper", "sInstance"},
            {"app.core.MessageStore", "instance"}, {"app.core.AdCache", "instance"},
            {"app.core.SessionManager", "instance"}, {"app.core.EventStatistics", "instance"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
    };

    /** At targetSdk 22 the system grants every permission that the manifest asks for at install. */
    public static void grantInstallPermissions(Application app) {
        try {
            Shadows.shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onCreate() {
        grantInstallPermissions(this);
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            Field handler = Class.forName("app.core.TaskHandlerThread").getDeclaredField("handler");
            handler.setAccessible(true);
            Handler old = (Handler) handler.get(null);
            if (old != null) {
                old.getLooper().quit();
                handler.set(null, null);
            }
            Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
