/*
 * Sends account requests to the server on background threads and reports back through an Android
 * Handler. Registration puts the phone number, verification code, password and device details into
 * a map, serialises it to JSON and hands it to a ServerRequest run on a new thread. The VIP
 * refresh reads the stored user from SQLManager and calls the status endpoint with the user's
 * token. It then writes the outcome to both the VIP record and a retry record, and signals the
 * handler with CODE_40016.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.BaseRequestBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;
import com.evmenia.vssq.utils.NetworkHelper;
import com.evmenia.vssq.utils.OrderedStringMap;
import com.evmenia.vssq.utils.RequestCodes;
import com.evmenia.vssq.utils.ServerRequest;
import com.evmenia.vssq.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;

public class UserController
{
    String tag = "LoginController";

    private Context context;
    public UserController(Context context)
    {
        this.context = context;
    }

    public void register(String phoneNum, String smsPwd, final String userPwd, final Handler handler)
    {
        registerWithType(phoneNum,smsPwd,userPwd,0,handler);
    }

    public void registerWithType(String phoneNum, String smsPwd, final String userPwd, final int type, final Handler handler)
    {
        OrderedStringMap jdata = new OrderedStringMap();
        jdata.put("phone_num", phoneNum);
        jdata.put("device_model", SettingsApplication.getInstance().getDeviceModel());
        jdata.put("smsverifycode", smsPwd);
        jdata.put("app_version", SettingsApplication.getInstance().getVersionName());
        jdata.put("device_factory", SettingsApplication.getInstance().getDeviceManufacturer());//厂商
        jdata.put("msg_type", "1");
        jdata.put("imei", SettingsApplication.getInstance().getDeviceId2());
        jdata.put("os_version", SettingsApplication.getInstance().getOsVersion());
        jdata.put("market", "VSZS");
        jdata.put("password", userPwd);
        String data = NetworkHelper.buildJsonObject(jdata);

        StringBuilder url = new StringBuilder();
        url.append("https://api.example").append("/assistant/api/v1.0/").append("Register");

        // The request carries the JSON body, the URL, the caller's handler, the value 1 and the
        // plain password; sendRequest runs on a separate thread so the calling thread is not
        // blocked by the network call.
        final ServerRequest loginRequest = new ServerRequest(data, url.toString(), handler, 1, userPwd);
        Thread loginThread = new Thread()
        {
            @Override
            public void run()
            {
                loginRequest.sendRequest();
            };
        };
        loginThread.start();
    }

    public void refreshVipStatus(final Handler handler) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // With no stored user, the task ends without any handler message.
                UserInfo user = SQLManager.getInstance().getUserInfo();
                if (user == null)
                    return;
                String token = user.getToken();
                String authorization = null;
                if (!StringUtils.isEmpty(token)) {
                    // HTTP Basic credentials with the token as user name and an empty password:
                    // token abc encodes "abc:" to YWJjOg==.
                    authorization = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
                }

                BaseRequestBean body = new BaseRequestBean(SettingsApplication.getInstance().getDeviceId2(), SettingsApplication.getInstance().getVersionName(), user.getGodin_id());
                GetUserVipStatusRequest request = new GetUserVipStatusRequest(body);
                request.addHeader("Authorization", authorization);
                try {
                    GetUserVipStatusResponseBean response = request.call();
                    int responseCode = request.getResponseCode();
                    // A non-200 HTTP reply records a failed update (update code 0) with the
                    // current time in both records before notifying the handler; the response body
                    // is not examined.
                    if (responseCode != 200) {
                        ContentValues remoteRecord = new ContentValues();
                        remoteRecord.put("godin_id", user.getGodin_id());
                        remoteRecord.put("update_time", System.currentTimeMillis());
                        remoteRecord.put("update_code", 0);

                        ContentValues retry = new ContentValues();
                        // The retry record mirrors the VIP record under short keys: a holds the
                        // user id, o the time and p the update code.
                        retry.put("a", user.getGodin_id());
                        retry.put("o", System.currentTimeMillis());
                        retry.put("p", 0);
                        SQLManager.getInstance().upsertVipInfo(remoteRecord);
                        SQLManager.getInstance().saveRemoteRecordRetry(retry);
                        handler.sendEmptyMessage(RequestCodes.CODE_40016);
                        return;
                    }
                    // A null body with status 200 writes nothing and only notifies the handler.
                    if (response == null) {
                        handler.sendEmptyMessage(RequestCodes.CODE_40016);
                        return;
                    }

                    String statuscode = response.getHead().getStatuscode();
                    ContentValues remoteRecord = new ContentValues();
                    remoteRecord.put("godin_id", user.getGodin_id());
                    remoteRecord.put("update_time", System.currentTimeMillis());
                    ContentValues retry = new ContentValues();
                    retry.put("a", user.getGodin_id());
                    retry.put("o", System.currentTimeMillis());
                    // On success it stores remaining days, validity time and status, and retry
                    // keys m, n and u carry the same three values.
                    if (ShareCodes.CODE_000000.equals(statuscode)) {
                        remoteRecord.put("remain_days", response.getBody().getRemain_days());
                        remoteRecord.put("valid_time", response.getBody().getValid_time());
                        remoteRecord.put("update_code", 1);
                        remoteRecord.put("status", response.getBody().getStatus());
                        retry.put("m", response.getBody().getRemain_days());
                        retry.put("n", response.getBody().getValid_time());
                        retry.put("p", 1);
                        retry.put("u", response.getBody().getStatus());

                        Intent intent = new Intent();
                        // This is a local broadcast, so only receivers registered in this process
                        // through LocalBroadcastManager hear of the change.
                        intent.setAction("com.melveza.vipchange");
                        LocalBroadcastManager.getInstance(SettingsApplication.getInstance()).sendBroadcast(intent);
                        // Any positive remaining days, for example 30, clear the stored
                        // open-screen info; 0 or less leaves it in place.
                        if (response.getBody().getRemain_days() > 0) {
                            SQLManager.getInstance().clearOpenScreenInfo();
                        }
                    } else if (ShareCodes.CODE_000029.equals(statuscode)) {
                        // This status is stored as remaining days -1 with a successful update
                        // code; validity time and status are left out of both records.
                        remoteRecord.put("remain_days", -1);
                        remoteRecord.put("update_code", 1);
                        retry.put("m", -1);
                        retry.put("p", 1);
                    } else {
                        // Any other status counts as a failed update; a non-empty status X is
                        // logged as the page-view event NetProtocolEvent_GetUserVipStatus_X.
                        if (!StringUtils.isEmpty(statuscode)) {
                            EventStatistics.getInstance().logPageView("NetProtocolEvent_GetUserVipStatus_" + statuscode);
                        }
                        remoteRecord.put("update_code", 0);
                        retry.put("p", 0);
                    }

                    SQLManager.getInstance().upsertVipInfo(remoteRecord);
                    SQLManager.getInstance().saveRemoteRecordRetry(retry);
                    handler.sendEmptyMessage(RequestCodes.CODE_40016);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
