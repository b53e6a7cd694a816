/*
 * Uploads a pending nickname and photo to the user-info service once the device regains
 * connectivity. On each connectivity-change broadcast it first refreshes NetworkHelper's state. If
 * the device is connected and a nickname was left in "NICKNAME_TEMP", it builds the parameters in
 * fillUserParams and turns them into JSON. It then sends the JSON on a new thread through
 * ServerRequest and clears the pending values.
 */
package com.evmenia.vssq.utils;

import app.core.SystemInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;

/**
 * @说明 网络广播接收者
 */
public class NetWorkBroadcastReceiver extends BroadcastReceiver {

    private ServerRequest uploader;
    private OrderedStringMap requestParams;
    private String nickName;
    private String photoUrl;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // All other actions are ignored.
        if (action != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkHelper.updateNetworkState(SettingsApplication.getInstance());
            if (NetworkHelper.isConnected()) {
                nickName = PrefsManager.getPrefs().getString("NICKNAME_TEMP", "");
                // An empty pending nickname means nothing is sent, even if a photo is stored.
                if (!TextUtils.isEmpty(nickName)) {
                    photoUrl = PrefsManager.getPrefs().getString("SOURCE_TEMP", "");
                    requestParams = new OrderedStringMap();
                    fillUserParams(context);
                    String jsonString = NetworkHelper.buildJsonObject(requestParams);
                    StringBuilder url = new StringBuilder();
                    // The endpoint is the fixed host and API path with the SetUserInfo method name
                    // appended.
                    url.append("https://api.example").append("/assistant/api/v1.0/").append("SetUserInfo");
                    uploader = new ServerRequest(jsonString, url.toString());
                    // sendRequest runs on a plain background thread because onReceive runs on the
                    // main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            uploader.sendRequest();
                        }
                    }.start();
                    // Both pending values are cleared right after the thread starts, without
                    // waiting for the request's outcome.
                    PrefsManager.getPrefs().edit().putString("NICKNAME_TEMP", "").commit();
                    PrefsManager.getPrefs().edit().putString("SOURCE_TEMP", "").commit();
                }
            }
        }
    }

    private void fillUserParams(Context context) {
        requestParams.clear();
        // A missing id is sent as the text "null" rather than left out.
        requestParams.put("godin_id", PrefsManager.getPrefs().getString("GODIN_ID", "null"));
        requestParams.put("imei", SettingsApplication.getInstance().getDeviceId2());
        requestParams.put("app_version", SystemInfo.getVersionName(context));
        requestParams.put("nick_name", nickName);
        // The photo key is left out when no photo is pending.
        if (!TextUtils.isEmpty(photoUrl)) {
            requestParams.put("photo", photoUrl);
        }
    }
}
