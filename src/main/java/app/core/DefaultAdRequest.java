package app.core;

/**
 * Request of the default ad icons (AdsSyncManager.syncDefaultAds).
 */
public class DefaultAdRequest {

    private String imei;
    private String app_version;

    public DefaultAdRequest(String imei, String app_version) {
        this.imei = imei;
        this.app_version = app_version;
    }
}
