/*
 * Fixed share text as static strings: the app name and description, the promotional line, the
 * download, logo and load-app links, and the QQ and WeChat app IDs.
 */
package com.quabedor.share;

public class ShareConstants {

	public static final String appName = "微商客";
	public static final String appDescription="“微商客”是一款免费营销利器，为您的微商事业腾飞助力。";
	public static final String freeSoftwareTitle = "免费的微商软件";

	public static final String promoText = "“微信多开，一键转发，通讯录爆粉，自动加好友，自助群发，群聊加粉，全球虚拟定位>>>点击查看更多功能";
	/**
	 * ShareFriendsActivity uses this as the shared link when no activity_id extra arrives.
	 */
	public static final String downloadUrl = "https://share.example/webusiness/share/download";
	public static final String logoUrl = "https://share.example/webusiness/share/static/images/share/logo.png";


	public static final String qqAppId = "YOUR_QQ_APP_ID";

	public static final String weChatAppId= "YOUR_WECHAT_APP_ID";

	public static final String loadAppUrl = "https://share.example/webusiness/share/load_app";

}
