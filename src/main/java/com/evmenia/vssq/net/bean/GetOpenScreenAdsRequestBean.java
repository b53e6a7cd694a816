package com.evmenia.vssq.net.bean;

/**
 * Request of the ad list: app version, device id and channel.
 */
public class GetOpenScreenAdsRequestBean {

    private String app_version;
    private String imei;
    private String channel;

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
