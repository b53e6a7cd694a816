/*
 * Builds a version check request holding a frame version code, an array of Plugins entries that
 * each pair a package_name with a version_code, and the imei, app_version and channel. Callers can
 * use the constructor directly or the static build factory. build takes the device id from the
 * SettingsApplication singleton and fixes channel to "VSZS", so the application instance must be
 * available before it is called. channel has no getter or setter, so its value is whatever the
 * constructor was given.
 */
package com.evmenia.vssq.net.bean;

import com.evmenia.vssq.SettingsApplication;

public class VersionRequestBean {

    private int frame_version_code;
    private Plugins[] plugins;

    private String imei;
    private String app_version;
    private String channel;


    /**
     * Stores the plugins array by reference; passing null leaves getPlugins returning null.
     */
    public VersionRequestBean(int frame_version_code, Plugins[] plugins, String imei, String app_version, String channel) {
        this.frame_version_code = frame_version_code;
        this.plugins = plugins;
        this.imei = imei;
        this.app_version = app_version;
        this.channel = channel;

    }

    public int getFrame_version_code() {
        return frame_version_code;
    }

    public void setFrame_version_code(int frame_version_code) {
        this.frame_version_code = frame_version_code;
    }

    public Plugins[] getPlugins() {
        return plugins;
    }

    public void setPlugins(Plugins[] plugins) {
        this.plugins = plugins;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_version() {
        return app_version;
    }

    /**
     * Takes plugins before the frame version code, the reverse of the constructor's order; both
     * are passed through unchanged.
     */
    public static VersionRequestBean build(Plugins[] plugins, int frameVersionCode, String appVersion) {
        // The device id comes from getDeviceId2 on the application instance at call time, not from
        // any argument.
        return new VersionRequestBean(frameVersionCode, plugins, SettingsApplication.getInstance().getDeviceId2(), appVersion, "VSZS");
    }

    /**
     * Static nested, so entries are created on their own with both values required by the only
     * constructor.
     */
    public static class Plugins {
        private String package_name;
        private int version_code;

        public Plugins(String package_name, int version_code) {
            this.package_name = package_name;
            this.version_code = version_code;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public int getVersion_code() {
            return version_code;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }
    }
}
