/*
 * Holds the imei, app_version and AdInfoType array for banner ads statistics, built by the full
 * constructor or empty and then filled by setters. There is no toString override, so printing an
 * instance gives the default Object text.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.bean.AdInfoType;

public class OpenBanneradsStatisticsRequestBean {

    private String imei;
    private String app_version;
    private AdInfoType[] ad_info;
    /**
     * The empty constructor leaves imei, app_version and ad_info null until set.
     */
    public OpenBanneradsStatisticsRequestBean(){ }

    /**
     * The array is stored by reference, not copied.
     */
    public OpenBanneradsStatisticsRequestBean(String imei, String app_version, AdInfoType[] ad_info) {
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
