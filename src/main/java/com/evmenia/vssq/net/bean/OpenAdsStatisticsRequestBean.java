/*
 * Holds the imei, app_version and an array of AdInfoType entries for one ads statistics report. It
 * can be built in a single step by the three-argument constructor, or empty and then filled
 * through the setters.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.AdInfoType;

public class OpenAdsStatisticsRequestBean {

    private String imei;
    private String app_version;
    private AdInfoType[] ad_info;

    /**
     * The empty constructor leaves every field null until the setters run.
     */
    public OpenAdsStatisticsRequestBean() {
    }

    /**
     * Keeps the caller's array itself, so later edits to its elements show up here.
     */
    public OpenAdsStatisticsRequestBean(String imei, String app_version, AdInfoType[] ad_info) {
        this.imei = imei;
        this.app_version = app_version;
        this.ad_info = ad_info;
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

    public AdInfoType[] getAd_info() {
        return ad_info;
    }

    public void setAd_info(AdInfoType[] ad_info) {
        this.ad_info = ad_info;
    }

}
