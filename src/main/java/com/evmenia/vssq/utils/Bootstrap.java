package com.evmenia.vssq.utils;

import app.core.PrefsUtil;

import com.evmenia.vssq.SettingsApplication;

/**
 * The frame version every clone must reach: the version code of the last installed clone, which
 * MonitorSysReceiver stores with SpUtils under this app's package name. 0 (nothing stored) means
 * no clone is outdated.
 */
public class Bootstrap {

    public static int getVersionCode() {
        return (int) PrefsUtil.getLongPref(SpUtils.PREFS_NAME, SettingsApplication.getInstance().getPackageName(), 0);
    }
}
