/*
 * Holds one app's name, package, icon and kept flag. Everything is fixed at construction except
 * hidden, which setHidden changes when the user toggles the app.
 */
package com.evmenia.vssq.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed launcher app in the memory-boost white list; hidden = kept (state 1 in app_lists).
 */
public class AppInfo {
    private String appName;
    private String appPackage;
    private Drawable appIcon;
    private boolean hidden;

    public AppInfo(String appName, String appPackage, Drawable appIcon, boolean hidden) {
        this.appName = appName;
        this.appPackage = appPackage;
        this.appIcon = appIcon;
        this.hidden = hidden;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Changes only this object; nothing in this class writes app_lists.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
