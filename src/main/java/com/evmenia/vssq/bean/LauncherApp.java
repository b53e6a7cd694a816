/*
 * Mirrors one lapp row with every column held as a String, including the numeric-looking status,
 * number and verson, so callers compare them as strings or parse them.
 * SettingsApplication.refreshLauncherApps parses verson with Integer.parseInt after skipping empty
 * values. It queues the slot when that number is below Bootstrap's frame version.
 */
package com.evmenia.vssq.bean;

/**
 * A row of the lapp table: one clone slot on the launcher.
 * status "2" = installed clone, "1" = slot a new install may replace;
 * hidden_message "1" = hidden, "2" = shown; verson is a numeric string or "".
 */
public class LauncherApp {
    private String pck;
    private String name;
    private String app_link;
    private String local_path;
    private String status;
    private String number;
    /**
     * When empty, refreshLauncherApps skips this slot entirely, so the slot is never queued for a
     * frame update.
     */
    private String verson;
    private String hidden_message;

    public LauncherApp() {
    }

    public String getPck() {
        return pck;
    }

    public void setPck(String pck) {
        this.pck = pck;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApp_link() {
        return app_link;
    }

    public void setApp_link(String app_link) {
        this.app_link = app_link;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getVerson() {
        return verson;
    }

    public void setVerson(String verson) {
        this.verson = verson;
    }

    public String getHidden_message() {
        return hidden_message;
    }

    public void setHidden_message(String hidden_message) {
        this.hidden_message = hidden_message;
    }
}
