/*
 * Declares an activity that takes all its behaviour from Umeng's WeChat callback activity.
 */
package com.quabedor.webusiness.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
