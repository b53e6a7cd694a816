package com.evmenia.vssq.utils;

import app.core.PrefsUtil;

/**
 * Long values in one preferences file, "sp_utils".
 */
public class SpUtils {

    public static final String PREFS_NAME = "sp_utils";

    public static void putLong(String key, long value) {
        PrefsUtil.putPref(PREFS_NAME, key, value);
    }
}
