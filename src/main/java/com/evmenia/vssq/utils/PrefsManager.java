/*
 * Gives access to the private file settings_prefs, reopened through the application instance on
 * every call. Both static getters return that same file.
 */
package com.evmenia.vssq.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmenia.vssq.SettingsApplication;

/**
 * The app's one private preferences file (account keys, pending profile change, download id).
 */
public class PrefsManager {
    private static final String PREFS_NAME = "settings_prefs";
    /**
     * Holds no state; it lets callers use the instance-style getString.
     */
    private static final PrefsManager INSTANCE = new PrefsManager();

    public static SharedPreferences getPrefs() {
        return SettingsApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrivacyPreferences() {
        return getPrefs();
    }

    public static PrefsManager getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }
}
