package com.melveza.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.utils.MonitorSysReceiver;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Installs and removes packages the way the system does: package manager, then its broadcast. */
public final class Packages {
    private Packages() {
    }

    /** Empties the clone table, which SQLManager's database keeps from earlier tests. */
    public static void clearClones() {
        SQLManager.getInstance().getDatabase().delete("lapp", null, null);
    }

    /** Adds the package to the package manager without a broadcast (already installed). */
    public static void add(String pck, String label, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pck;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pck;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(SettingsApplication.getInstance().getPackageManager()).installPackage(info);
    }

    public static void install(String pck, String label) {
        add(pck, label, 1);
        broadcast(Intent.ACTION_PACKAGE_ADDED, pck);
    }

    public static void uninstall(String pck) {
        shadowOf(SettingsApplication.getInstance().getPackageManager()).deletePackage(pck);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, pck);
    }

    /** The installer intent the activity starts for request 500 (null: the app context starts). */
    public static Intent awaitInstaller(Activity activity) {
        Intent[] found = new Intent[1];
        TestAccounts.waitUntil(() -> {
            if (activity != null) {
                for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                    found[0] = r.requestCode == 500 ? r.intent : found[0];
                }
            } else {
                for (Intent i; (i = shadowOf(SettingsApplication.getInstance()).getNextStartedActivity()) != null; ) {
                    found[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i : found[0];
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Robolectric drops the data scheme of manifest filters: the intent names the receiver. */
    private static void broadcast(String action, String pck) {
        SettingsApplication app = SettingsApplication.getInstance();
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pck)).setClass(app, MonitorSysReceiver.class));
        ShadowLooper.idleMainLooper();
    }
}
