package com.evmenia.vssq.net.bean;

/**
 * Body of GetChannelVipWare. page carries the caller's VIP level.
 */
public class GetVipWareRequestBean {

    String imei;
    String app_version;
    String channel;
    int page;

    public GetVipWareRequestBean(String imei, String app_version, String channel, int page) {
        this.imei = imei;
        this.app_version = app_version;
        this.channel = channel;
        this.page = page;
    }
}
