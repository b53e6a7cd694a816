/*
 * Holds the parameters of an app version update request: the inherited imei and app_version plus
 * version_code, app_type and channel, all filled in by the one constructor.
 */
package com.evmenia.vssq.net.bean;

public class AppVersionUpdateRequestBean extends BaseRequestBean{

    String version_code;
    String app_type;
    String channel;


    public AppVersionUpdateRequestBean(String imei, String app_version, String version_code,String channel){
        this.imei = imei;
        this.app_version = app_version;
        // app_type is fixed to "8" whatever the arguments are, and only setApp_type can change it
        // afterwards.
        this.app_type="8";
        this.version_code= version_code;
        this.channel=channel;
    }


    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }
}
