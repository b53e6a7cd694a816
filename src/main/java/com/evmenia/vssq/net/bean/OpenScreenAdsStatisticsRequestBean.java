/*
 * Holds the imei, app_version and AdInfoType array for open-screen ads statistics, built in one
 * step by the full constructor or empty and then filled by setters. Unlike its banner counterpart,
 * it overrides toString to print the array's contents.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.AdInfoType;

import java.util.Arrays;

public class OpenScreenAdsStatisticsRequestBean {

    private String imei;
    private String app_version;
    private AdInfoType[] ad_info;

    public OpenScreenAdsStatisticsRequestBean() {
    }

    /**
     * Keeps the caller's array reference, so later changes to its elements are visible through
     * getAd_info.
     */
    public OpenScreenAdsStatisticsRequestBean(String imei, String app_version, AdInfoType[] ad_info) {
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

    /**
     * Arrays.toString prints each element through its own toString, as in "[a, b]", and gives
     * "null" when ad_info is null; plain concatenation would print only the array's type and hash.
     */
    @Override
    public String toString() {
        return "OpenScreenAdsStatisticsRequestBean{" +
                "imei='" + imei + '\'' +
                ", app_version='" + app_version + '\'' +
                ", ad_info=" + Arrays.toString(ad_info) +
                '}';
    }
}
