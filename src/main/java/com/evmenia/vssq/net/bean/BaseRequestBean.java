package com.evmenia.vssq.net.bean;

/**
 * Fields every request sends; subclasses in this package assign them directly.
 */
public class BaseRequestBean {

    String imei;
    String app_version;
    String godin_id;

    public BaseRequestBean() {
    }

    public BaseRequestBean(String imei, String app_version, String godin_id) {
        this.imei = imei;
        this.app_version = app_version;
        this.godin_id = godin_id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getGodin_id() {
        return godin_id;
    }

    public void setGodin_id(String godin_id) {
        this.godin_id = godin_id;
    }

    @Override
    public String toString() {
        return "BaseRequestBean{" +
                "imei='" + imei + '\'' +
                ", app_version='" + app_version + '\'' +
                ", godin_id='" + godin_id + '\'' +
                '}';
    }
}
