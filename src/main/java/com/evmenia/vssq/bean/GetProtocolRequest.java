/*
 * Holds the app version, IMEI and category of a protocol-text request, filled through setters
 * after the no-arg constructor.
 */
package com.evmenia.vssq.bean;

/**
 * Request of ser_pro. category 0 is the VIP service terms, 2 the user agreement.
 */
public class GetProtocolRequest {

    private String app_version;
    private String imei;
    /**
     * An int, so a category that was never set is 0, which asks for the VIP service terms.
     */
    private int category;

    public GetProtocolRequest() {
    }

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

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
