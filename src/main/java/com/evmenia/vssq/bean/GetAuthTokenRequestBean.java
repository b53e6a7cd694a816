/*
 * Carries the device IMEI, phone number and app version for a token request. All three are strings
 * with plain getters and setters, and each is null until set.
 */
package com.evmenia.vssq.bean;

public class GetAuthTokenRequestBean {

    private String imei;
    private String phone_num;
    private String app_version;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
