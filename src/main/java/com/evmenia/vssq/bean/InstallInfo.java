/*
 * Records one pending package install or removal: the APK's local path, its link, slot number,
 * package, app name, whether it has been handled and its MonitorSysReceiver status. Fields start
 * null or false and are filled through setters.
 */
package com.evmenia.vssq.bean;

import com.evmenia.vssq.utils.MonitorSysReceiver;

/**
 * One package install or removal that MonitorSysReceiver waits for.
 */
public class InstallInfo {

    private String local_path;
    private String app_link;
    private String number;
    private String pck;
    private String appName;
    /**
     * Starts false, so a new record reads as not yet handled until setIsHandle(true).
     */
    private boolean isHandle;
    /**
     * Null until set; its values are MonitorSysReceiver.InstallStatus.
     */
    private MonitorSysReceiver.InstallStatus status;

    public InstallInfo() {
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public String getApp_link() {
        return app_link;
    }

    public void setApp_link(String app_link) {
        this.app_link = app_link;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPck() {
        return pck;
    }

    public void setPck(String pck) {
        this.pck = pck;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean getIsHandle() {
        return isHandle;
    }

    public void setIsHandle(boolean isHandle) {
        this.isHandle = isHandle;
    }

    public MonitorSysReceiver.InstallStatus getStatus() {
        return status;
    }

    public void setStatus(MonitorSysReceiver.InstallStatus status) {
        this.status = status;
    }
}
