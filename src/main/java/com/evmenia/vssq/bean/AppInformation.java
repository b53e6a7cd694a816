/*
 * Holds an installed app's package name and label. Both are set once in the constructor, and the
 * class has no setters.
 */
package com.evmenia.vssq.bean;

/**
 * Package name and label of an installed app.
 */
public class AppInformation {

    private String packageName;
    private String appName;

    public AppInformation(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
