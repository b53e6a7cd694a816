/*
 * The fields are set once in the constructor and have no getters or setters, so the object is
 * fixed after creation.
 */
package com.evmenia.vssq.net.bean;

/**
 * Query of GetCommGroup (sent as GET parameters).
 */
public class GetGroupRequestBean {

    private String imei;
    private String app_version;
    private String type;

    public GetGroupRequestBean(String imei, String app_version, String type) {
        this.imei = imei;
        this.app_version = app_version;
        this.type = type;
    }
}
