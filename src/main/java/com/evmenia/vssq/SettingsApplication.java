/*
 * onCreate stores this object as the static instance, points BaseRequest at the build's base URL
 * and API path, initialises AdsDatabase, installs the push message handler and writes the device
 * id to WebSharedPrefs. A lifecycle callback keeps startedActivities equal to activity starts
 * minus stops. getDeviceId2 works out the id once and caches it, and getAbbr returns the same
 * value. refreshLauncherApps rebuilds the in-memory queue from SQLManager and getFirstLauncherApp
 * peeks at its head; both lock on the application object.
 */
package com.evmenia.vssq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.utils.Bootstrap;
import com.evmenia.vssq.utils.WebSharedPrefs;
import com.melveza.BuildConfig;
import com.umeng.message.PushAgent;

import java.util.LinkedList;
import java.util.UUID;

import app.core.AdsDatabase;
import app.core.PushMessageHandler;
import app.core.SystemInfo;
import module.netlib.BaseRequest;

/**
 * The application: device and version facts, the queue of clones waiting for a frame update, and
 * a count of started activities.
 */
public class SettingsApplication extends Application {

    /**
     * Set in onCreate and null until then.
     */
    private static SettingsApplication instance;

    private String deviceId;
    private String newVersionName;
    private String newVersionUrl;
    /**
     * volatile, so a flag set on one thread is seen on others without locking.
     */
    private volatile boolean downloading;
    /**
     * Changed only in lifecycle callbacks, which Android delivers on the main thread.
     */
    private int startedActivities;
    private final LinkedList<LauncherApp> launcherApps = new LinkedList<>();

    public static SettingsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so anything reached from the steps below can already use getInstance().
        instance = this;
        BaseRequest.setBaseUrl(BuildConfig.BASE_URL);
        BaseRequest.setApiPath(BuildConfig.API_PATH);
        AdsDatabase.init(this);
        PushAgent.getInstance(this).setMessageHandler(new PushMessageHandler());
        // Works out and caches the device id at startup, then stores it under KEY_IMEI.
        WebSharedPrefs.putString(WebSharedPrefs.KEY_IMEI, getDeviceId2());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Each start is undone by a later stop, so the count returns to 0 once no activity
                // is visible.
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Activities started and not yet stopped; above 0 while the app is in the foreground. */
    public int getStartedActivities() {
        return startedActivities;
    }

    /** The IMEI when it can be read, otherwise an id made once for this install. */
    public synchronized String getDeviceId2() {
        // Cached after the first success. synchronized so that concurrent first calls settle on a
        // single id.
        if (deviceId == null) {
            String id = null;
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Without phone-state permission this throws SecurityException. The catch leaves
                // id null, and the code falls through to the stored id.
                id = tm.getDeviceId();
            } catch (SecurityException e) {
            }
            // A null or empty IMEI falls back to the id kept in the private "device" preferences,
            // which is created the first time.
            if (TextUtils.isEmpty(id)) {
                SharedPreferences prefs = getSharedPreferences("device", Context.MODE_PRIVATE);
                id = prefs.getString("device_id", null);
                if (id == null) {
                    // A random UUID without hyphens, saved with apply() so that later launches
                    // reuse the same id.
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("device_id", id).apply();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }

    public String getAbbr() {
        return getDeviceId2();
    }

    public String getVersionName() {
        return SystemInfo.getVersionName(this);
    }

    public String getSoftVersion() {
        return getVersionName();
    }

    /** The app type the server knows this app by (app_type "8"). */
    public int getAppType() {
        return 8;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /** Sets the name of the newer app version that the update check found. */
    public void setNewVersionName(String newVersionName) {
        this.newVersionName = newVersionName;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    /** Sets the download address of that newer version. */
    public void setNewVersionUrl(String newVersionUrl) {
        this.newVersionUrl = newVersionUrl;
    }

    public String getNewVersionUrl() {
        return newVersionUrl;
    }

    /** A clone-update download is running. */
    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /** Clones whose frame version is below Bootstrap.getVersionCode(). */
    public LinkedList<LauncherApp> getLauncherApps() {
        // Returns the live list itself, so a caller holding it sees refreshLauncherApps clear and
        // refill it.
        return launcherApps;
    }

    public synchronized void refreshLauncherApps() {
        // Cleared first, so the queue holds only the matches from this call.
        launcherApps.clear();
        int frameVersion = Bootstrap.getVersionCode();
        for (LauncherApp app : SQLManager.getInstance().getLauncherApps()) {
            // Rows with an empty verson are skipped. With frame version 5, a clone whose verson is
            // "3" is queued and one with "5" is not. Integer.parseInt throws on a non-numeric
            // verson.
            if (!TextUtils.isEmpty(app.getVerson()) && Integer.parseInt(app.getVerson()) < frameVersion) {
                launcherApps.add(app);
            }
        }
    }

    public synchronized LauncherApp getFirstLauncherApp() {
        // Returns the head without removing it, or null when the queue is empty.
        return launcherApps.peekFirst();
    }
}
