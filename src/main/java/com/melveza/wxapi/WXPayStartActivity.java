/*
 * Starts a WeChat payment from order fields passed in the intent, then closes itself. It reads a
 * HashMap extra named parameter and requires six string fields to be non-empty. It then registers
 * through WxPayHelper, checks that the WeChat client is installed, and hands the six fields to
 * sendPayRequest. Every path ends in finish, so the activity never stays open.
 */
package com.melveza.wxapi;

import app.core.WxPayHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.Serializable;
import java.util.HashMap;

public class WXPayStartActivity extends Activity {
    private static final String TAG = WXPayStartActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("parameter");
            // A missing extra is null and also fails instanceof, so it takes this error path.
            if (!(serializable instanceof HashMap)) {
                Toast.makeText(this, "支付出错，请稍后重试", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            HashMap<String, Object> parameter = null;
            try {
                parameter = (HashMap<String, Object>) serializable;
            } catch (Exception ignored) {
            }
            if (parameter == null) {
                Toast.makeText(this, "支付出错，请稍后重试", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Each value is cast to CharSequence, so a null or empty string fails here; if any of
            // the six fails, the activity closes without a toast.
            if (TextUtils.isEmpty((CharSequence) parameter.get("partnerid")) ||
                    TextUtils.isEmpty((CharSequence) parameter.get("package")) ||
                    TextUtils.isEmpty((CharSequence) parameter.get("prepayid")) ||
                    TextUtils.isEmpty((CharSequence) parameter.get("noncestr")) ||
                    TextUtils.isEmpty((CharSequence) parameter.get("timestamp")) ||
                    TextUtils.isEmpty((CharSequence) parameter.get("sign"))) {
                finish();
                return;
            }
            WxPayHelper.getInstance().registerApp();
            if (!WxPayHelper.getInstance().isWxAppInstalled()) {
                Toast.makeText(this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            WxPayHelper.getInstance().sendPayRequest((String) parameter.get("partnerid"),
                    (String) parameter.get("package"),
                    (String) parameter.get("prepayid"),
                    (String) parameter.get("noncestr"),
                    (String) parameter.get("timestamp"),
                    (String) parameter.get("sign"));
        }
        // Reached after the pay request is sent, and also when the activity starts with no intent.
        finish();
    }
}
