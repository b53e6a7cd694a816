/*
 * Holds the imei, app_version and out_trade_no for an order query. All three are private, set only
 * in the constructor, and have no accessors, so they cannot change after the object is built.
 */
package com.evmenia.vssq.net.bean;

public class OrderQueryRequestBean {

    private String imei;
    private String app_version;
    private String out_trade_no;

    public OrderQueryRequestBean(String imei, String app_version, String out_trade_no) {
        this.imei = imei;
        this.app_version = app_version;
        this.out_trade_no = out_trade_no;
    }


}
