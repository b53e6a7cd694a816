/*
 * Gathers device facts. The id and MAC address come from the application and SystemInfo, the CPU
 * name from /proc/cpuinfo and the screen size from display metrics. The network kind and
 * generation come from ConnectivityManager and are wrapped in the nested NetworkTypeInfo value.
 * Some lookups fall back to Build.HARDWARE, null or an empty string instead of throwing.
 */
package com.evmenia.vssq.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.evmenia.vssq.SettingsApplication;

import java.io.BufferedReader;
import java.io.FileReader;

import app.core.SystemInfo;

/**
 * Device facts for the statistics upload.
 */
public class DeviceUtils {

    /** The device id the app sends as imei. */
    public static String getImei() {
        // Comes from the application's getDeviceId2, not from TelephonyManager.
        return SettingsApplication.getInstance().getDeviceId2();
    }

    public static String getMacAddress() {
        return SystemInfo.getMacAddress(SettingsApplication.getInstance());
    }

    /** The processor name from /proc/cpuinfo, else Build.HARDWARE. */
    public static String getCpuInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            // Lines are scanned in order and the first one that begins with "Hardware" or "model
            // name" wins. For example, "model name : ARMv7 Processor" gives "ARMv7 Processor".
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    // If the line has no colon, indexOf gives -1 and the whole line, trimmed, is
                    // returned.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs on every path, including the early return inside the loop.
            AppUtils.closeQuietly(reader);
        }
        // Reached when the file can't be read or when no line matches.
        return Build.HARDWARE;
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        // The values follow the current orientation, so width and height swap when the screen
        // rotates.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** The active network, or null when there is none. */
    public static NetworkTypeInfo getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but isn't connected yet counts as no network.
        if (info == null || !info.isConnected()) {
            return null;
        }
        // Any type other than Wi-Fi is labelled mobile, whatever it actually is, and gets a
        // generation from its subtype.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new NetworkTypeInfo("wifi", "wifi", info.getSubtypeName());
        }
        return new NetworkTypeInfo("mobile", generation(info.getSubtype()), info.getSubtypeName());
    }

    /**
     * Five listed subtypes map to 2G, LTE maps to 4G and NETWORK_TYPE_UNKNOWN maps to "unknown".
     * Every other subtype, including newer ones such as NR, falls through to 3G.
     */
    private static String generation(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "unknown";
            default:
                return "3G";
        }
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The platform returns an empty name when no operator is available.
        return tm == null ? "" : tm.getSimOperatorName();
    }

    /** At least 1. */
    public static int getVersionCode(Context context) {
        return SystemInfo.getVersionCode(context);
    }

    /**
     * An immutable value built only by getNetworkType; the package-private constructor keeps code
     * outside this package from creating one.
     */
    public static class NetworkTypeInfo {
        private final String kind;
        private final String generation;
        private final String subtypeName;

        NetworkTypeInfo(String kind, String generation, String subtypeName) {
            this.kind = kind;
            this.generation = generation;
            this.subtypeName = subtypeName;
        }

        /** "wifi" or "mobile". */
        public String getKind() {
            return kind;
        }

        /** "wifi", "2G", "3G", "4G" or "unknown". */
        public String getGeneration() {
            return generation;
        }

        /**
         * The platform's own subtype label, for example "LTE".
         */
        public String getSubtypeName() {
            return subtypeName;
        }
    }
}
