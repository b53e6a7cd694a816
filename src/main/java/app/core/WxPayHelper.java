/*
 * Lazily creates one IWXAPI bound to the application and the build's app id. Through it, callers
 * can register the app, check that the client is installed, and send a PayReq built from the
 * order's pay fields.
 */
package app.core;

import com.evmenia.vssq.SettingsApplication;
import com.melveza.BuildConfig;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hands a pay request to the chat client; its answer comes back to WXPayEntryActivity.
 */
public class WxPayHelper {

    private static WxPayHelper instance;
    private final IWXAPI api;

    private WxPayHelper() {
        api = WXAPIFactory.createWXAPI(SettingsApplication.getInstance(), BuildConfig.WXAPP_ID);
    }

    /**
     * synchronized so that two first callers cannot create two api instances.
     */
    public static synchronized WxPayHelper getInstance() {
        if (instance == null) {
            instance = new WxPayHelper();
        }
        return instance;
    }

    public void registerApp() {
        api.registerApp(BuildConfig.WXAPP_ID);
    }

    public boolean isWxAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * The six arguments go into the request exactly as given. appId always comes from BuildConfig,
     * never from the caller.
     */
    public void sendPayRequest(String partnerId, String packageValue, String prepayId, String nonceStr, String timeStamp, String sign) {
        PayReq req = new PayReq();
        req.appId = BuildConfig.WXAPP_ID;
        req.partnerId = partnerId;
        req.packageValue = packageValue;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        api.sendReq(req);
    }
}
