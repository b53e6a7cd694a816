/*
 * Groups string key names for stored settings into nested holders by topic: startup info, device
 * data, ads, banners and notices. Callers read them as static fields, for example
 * ConfigKeys.InitKeys.channelKey.
 */
package app.core;

public class ConfigKeys {
    public static class InitKeys {
        public static String initInfoKey = "initInfo";
        public static String versionCodeKey = "versionCode";
        public static String channelKey = "channel";
        public static String udiKey = "udi";
    }
    
    public static class DeviceKeys {
        public static String deviceInfoKey = "deviceInfo";
        public static String tokenKey = "token";
    }
    
    public static class AdKeys {
        public static String adinfoKey = "adinfo";
        public static String showAdNumberKey = "showAdNumber";
    }
    
    public static class BannerKeys {
        public static String bannerAdinfoKey = "bannerAdinfo";
    }
    
    public static class NoticeKeys {
        /**
         * Named as a table, unlike the key fields beside it.
         */
        public static String noticeTable = "Notice";
        public static String maxNoticeIdKey = "maxNoticeId";
    }
}
