package com.evmenia.vssq.bean;

/**
 * Event posted on EventBus between the launcher, the make flow, downloads and the package monitor.
 * action: 2 clone installed, 3/4 make finished, 5 make download failed, 6 clone removed, 7 installed,
 * 8 make APK ready, 9 launcher APK ready, 11 launcher download failed, 13 VIP expiring.
 */
public class AppEvent {
    private int action;
    private Object obj;
    private String pckName;
    private String appName;

    public AppEvent() {
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getPckName() {
        return pckName;
    }

    public void setPckName(String pckName) {
        this.pckName = pckName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
