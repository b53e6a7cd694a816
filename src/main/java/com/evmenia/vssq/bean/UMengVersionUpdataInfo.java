/*
 * Holds one pushed version notice: type, version name and code, download URL, message text and a
 * state flag. It has a no-arg constructor and a setter for each field.
 */
package com.evmenia.vssq.bean;

/**
 * One pushed version notice, a row of table version_updata.
 */
public class UMengVersionUpdataInfo {

    private int type;
    private String versionName;
    /**
     * Kept as an int, so it can be compared numerically with version codes.
     */
    private int versionCode;
    private String downloadUrl;
    private String updateMsg;
    /**
     * Defaults to 0 when never set, as type does.
     */
    private int state;

    public UMengVersionUpdataInfo() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
