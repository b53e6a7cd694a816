/*
 * Reads and writes the private file web_prefs through the application instance. Each write uses
 * apply, so a later read in the same process sees the value at once.
 */
package com.evmenia.vssq.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmenia.vssq.SettingsApplication;

/**
 * One preferences file for the device id, agreement flags, dates and ad counters.
 */
public class WebSharedPrefs {

    public static final String KEY_IMEI = "imei";

    private static SharedPreferences prefs() {
        return SettingsApplication.getInstance().getSharedPreferences("web_prefs", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** True when the key was never written. */
    public static boolean getBoolean(String key) {
        // Reading a key stored with another type throws ClassCastException.
        return prefs().getBoolean(key, true);
    }

    public static void putLong(String key, Long value) {
        // Unboxing a null value throws NullPointerException before anything is written.
        prefs().edit().putLong(key, value).apply();
    }
}
