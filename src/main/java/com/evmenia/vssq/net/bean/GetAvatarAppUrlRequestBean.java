package com.evmenia.vssq.net.bean;

/**
 * Asks for the download address of the clone package for one slot. imei, app_version and godin_id
 * are the inherited fields.
 */
public class GetAvatarAppUrlRequestBean extends BaseRequestBean {

    private String channel;
    private String number;
    private String app_name;

    public GetAvatarAppUrlRequestBean() {
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }
}
