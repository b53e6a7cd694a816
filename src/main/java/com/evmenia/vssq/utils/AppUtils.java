/*
 * Static helpers for files, installs, sizes, launcher apps, stream closing, random numbers, links
 * and the foreground state. Deleting, hashing and installing pass through to FileUtils, Md5Util
 * and AppInfoUtils. The other methods do their own work. Most of them take their context from
 * SettingsApplication.getInstance() rather than from a parameter, so they need the application to
 * have been created first.
 */
package com.evmenia.vssq.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evmenia.vssq.SettingsApplication;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * App-wide helpers: files, installs, sizes, links and the foreground state.
 */
public class AppUtils {

    /**
     * One generator shared by every randomInt call. java.util.Random is thread-safe, so concurrent
     * callers can share it.
     */
    private static final Random RANDOM = new Random();

    public static void deleteFile(String path) {
        FileUtils.deleteFile(path);
    }

    public static String md5(String text) {
        return Md5Util.getStringMd5(text);
    }

    /** Starts the installer from the application context. */
    public static void installApk(String path) {
        AppInfoUtils.installApk(SettingsApplication.getInstance(), path);
    }

    /** For example 512 gives "512B", 1536 gives "1.50KB", 3145728 gives "3.00MB". */
    public static String formatSize(float bytes) {
        // The thresholds are binary: 1024 bytes per KB and 1048576 per MB. Any size from 1 MB
        // upward, however large, stays in MB.
        if (bytes < 1024) {
            // Locale.US keeps the decimal point a dot on every device. %.0f rounds, so 1023.6
            // still takes this branch and gives "1024B".
            return String.format(Locale.US, "%.0fB", bytes);
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024);
        }
        return String.format(Locale.US, "%.2fMB", bytes / (1024 * 1024));
    }

    /** Installed apps that have a launcher entry, this app left out. */
    public static List<PackageInfo> getLauncherPackageInfos() {
        Context context = SettingsApplication.getInstance();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> packages = new ArrayList<>();
        List<PackageInfo> infos = new ArrayList<>();
        // Each launcher activity is one ResolveInfo, so an app with several launcher activities
        // comes up several times; the packages list keeps only its first entry.
        for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
            String pkg = ri.activityInfo.packageName;
            if (!pkg.equals(context.getPackageName()) && !packages.contains(pkg)) {
                PackageInfo info = AppInfoUtils.getPackageInfo(pkg);
                // A package whose info lookup returns null is neither added nor remembered, so a
                // later activity of the same package tries the lookup again.
                if (info != null) {
                    packages.add(pkg);
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /** A number in [min, max], as text. */
    public static String randomInt(int min, int max) {
        // nextInt needs a positive bound, so max < min throws IllegalArgumentException. A span of
        // more than Integer.MAX_VALUE values overflows the bound and throws as well. For example,
        // min 3 and max 5 give bound 3, so the result is 3, 4 or 5.
        return String.valueOf(min + RANDOM.nextInt(max - min + 1));
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app can open the URL, the failure is only logged and the call returns normally.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** True while one of the app's activities is started. */
    public static boolean isAppForeground(Context context) {
        // The context argument is not used; the count comes from the application instance.
        return SettingsApplication.getInstance().getStartedActivities() > 0;
    }
}
