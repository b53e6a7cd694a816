/*
 * Receives WeChat SDK callbacks and turns payment results into a broadcast and a toast. onCreate
 * creates the SDK handle. onNewIntent reuses that handle, creating it only if missing, and passes
 * the new intent to handleIntent, which calls back onReq or onResp here. Requests are ignored, and
 * pay responses are rebroadcast with their error code.
 */
package com.melveza.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melveza.BuildConfig;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getSimpleName();
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, BuildConfig.WXAPP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest intent after the activity is reused.
        setIntent(intent);
        if(api == null){
            api = WXAPIFactory.createWXAPI(this, BuildConfig.WXAPP_ID);
        }
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // only pay responses (type 5) are handled
        if (baseResp == null ||
                baseResp.getType() != 5) {
            return;
        }
        int errCode = baseResp.errCode;
        // Receivers for this action get the raw errCode extra, and the broadcast goes out for
        // every pay response before any toast.
        Intent intent = new Intent("com.melveza.request_wxpay_result");
        intent.putExtra("errCode",errCode);
        sendBroadcast(intent);
        // Only codes 0, -1 and -2 show a toast and finish; any other code is broadcast but leaves
        // the activity open.
        switch (errCode) {
            case 0:
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case -1:
                Toast.makeText(this, "支付错误", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case -2:
                Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }
}
