/*
 * Holds the Android package names of the WeChat and QQ clients.
 */
package com.quabedor.webusiness.wxapi;

public class ThirdPartyApps {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
}
