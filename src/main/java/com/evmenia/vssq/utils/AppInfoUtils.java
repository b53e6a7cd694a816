package com.evmenia.vssq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AppInformation;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers about installed apps, the screen, dates and files.
 */
public class AppInfoUtils {

    /** The request code MakingFsActivity waits for after an install. */
    private static final int REQUEST_INSTALL = 500;

    public static void closeQuietly(Closeable closeable) {
        AppUtils.closeQuietly(closeable);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dpToPxInt(Context context, float dp) {
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    /** Null when the package is not installed. */
    public static AppInformation getAppInformation(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return new AppInformation(pkg, String.valueOf(pm.getApplicationLabel(info)));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or epoch millis and writes it with the pattern;
     * text that is none of these is returned as it is.
     */
    public static String formatDate(String date, String pattern) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.US);
        for (String in : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return out.format(new SimpleDateFormat(in, Locale.US).parse(date));
            } catch (Exception e) {
            }
        }
        try {
            return out.format(new Date(Long.parseLong(date.trim())));
        } catch (NumberFormatException e) {
            return date;
        }
    }

    /** Each character of [start, end) becomes mask; src as it is when start >= end. */
    public static String maskString(int start, int end, String src, String mask) {
        if (start >= end) {
            return src;
        }
        StringBuilder sb = new StringBuilder(src.substring(0, start));
        for (int i = start; i < end; i++) {
            sb.append(mask);
        }
        return sb.append(src.substring(end)).toString();
    }

    /** Writes the bitmap as a PNG under filesDir and returns its path, or null. */
    public static String saveThumbnail(Context context, Bitmap bitmap, long time) {
        File file = new File(context.getFilesDir(), "thumb_" + time + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The enabled accessibility services include one of this app. */
    public static boolean isAccessibilityEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(context.getPackageName() + "/");
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Null when the package is not installed. */
    public static PackageInfo getPackageInfo(String pkg) {
        try {
            return SettingsApplication.getInstance().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Opens the installer; from an activity, for result REQUEST_INSTALL. */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_INSTALL);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
