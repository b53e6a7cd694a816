/*
 * Wraps the backend calls for the auth token, VIP status, group list and device info. Each method
 * builds a request bean from the application singleton and the stored user record, invokes call()
 * directly, and writes the results into local storage. fetchAuthToken is static and reports
 * through AuthCallback. The instance methods return true once a response has been handled. The
 * token that fetchAuthToken stores is later read back through getUserInfo() as the credential for
 * the VIP requests.
 */
package com.evmenia.vssq.utils;

import app.core.AdsDatabase;
import app.core.EventStatistics;
import app.core.GetAuthTokenRequest;
import app.core.GetCommGroupRequest;
import app.core.GetUserVipStatusRequest;
import app.core.HttpClient;
import app.core.SessionManager;
import app.core.ShareCodes;
import app.core.UploadMobileInfoRequest;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.GetAuthTokenRequestBean;
import com.evmenia.vssq.bean.GetAuthTokenResponseBean;
import com.evmenia.vssq.bean.UploadMobileInfoRequestBean;
import com.evmenia.vssq.bean.UploadMobileInfoResponseBean;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.BaseRequestBean;
import com.evmenia.vssq.net.bean.GetGroupRequestBean;
import com.evmenia.vssq.net.bean.GetGroupResponseBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class NetRequests {

    private static final String TAG = "NetProtocolFactory";
    private static HttpClient netClient = new HttpClient();

    /**
     * Ends in one callback: onError with no request when no user is stored, or onSuccess after
     * both stores are updated. Any non-200 code or any thrown exception leads to onError. If
     * onSuccess itself throws, the catch below also calls onError.
     */
    public static void fetchAuthToken(final AuthCallback callback) {
        GetAuthTokenRequestBean requestBean = new GetAuthTokenRequestBean();
        requestBean.setImei(DeviceUtils.getImei());
        UserInfo userInfo = SQLManager.getInstance().getUserInfo();
        if (userInfo == null) {
            callback.onError(new AuthError("用户未登录...."));
            return;
        }
        // Basic credentials made from number:password. Number 138 and password abc give "Basic "
        // plus the Base64 of "138:abc". NO_WRAP keeps the header value on one line.
        String auth = "Basic " + Base64.encodeToString((userInfo.getNumber() + ":" + userInfo.getPassword()).getBytes(), Base64.NO_WRAP);
        requestBean.setPhone_num(userInfo.getNumber());
        requestBean.setApp_version(SettingsApplication.getInstance().getVersionName());
        GetAuthTokenRequest tokenRequest = new GetAuthTokenRequest(requestBean, auth);
        try {
            GetAuthTokenResponseBean result = tokenRequest.call();
            // Only the HTTP code is checked. On 200 the body is read directly, so a missing body
            // throws and is reported through the catch as onError.
            if (tokenRequest.getResponseCode() == 200) {
                ContentValues tokenValues = new ContentValues();
                tokenValues.put("token", result.getBody().getToken());
                tokenValues.put("expiration", result.getBody().getExpiration());
                tokenValues.put("current_time", result.getBody().getCurrent_time());
                // The same token, expiration and current time go first to the content provider
                // under named columns and then to SQLManager under single-letter keys. Both copies
                // are written before onSuccess.
                SettingsApplication.getInstance().getContentResolver().update(Uri.parse("content://com.melveza/user_info"), tokenValues, null, null);

                ContentValues sqlTokenValues = new ContentValues();
                sqlTokenValues.put("i", result.getBody().getToken());
                sqlTokenValues.put("k", result.getBody().getExpiration());
                sqlTokenValues.put("l", result.getBody().getCurrent_time());
                SQLManager.getInstance().insertRemoteRecord(sqlTokenValues);
                callback.onSuccess();
            } else {
                // Before reporting the error, logs the event and sends a system-wide broadcast,
                // not a local one, so other components can react to the failed authorization.
                EventStatistics.getInstance().logPageView("error_auth");
                Intent authErrorIntent = new Intent();
                authErrorIntent.setAction("com.melveza.onAuthorizationError");
                SettingsApplication.getInstance().sendBroadcast(authErrorIntent);
                callback.onError(new AuthError("token过期返回码不是200"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new AuthError(e));
        }
    }

    /**
     * Returns false with the session cleared when no user is stored. It also returns false on a
     * null response or an IO or JSON failure. It returns true after storing the result of any
     * status code, including unrecognized ones. Other runtime exceptions propagate to the caller.
     */
    public boolean updateVipStatus(AdsDatabase adsDatabase) {
        UserInfo userInfo = SQLManager.getInstance().getUserInfo();
        if (userInfo == null) {
            try {
                SessionManager.getInstance().clearSession();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }

        String token = userInfo.getToken();
        // With an empty token, auth stays null and is still passed to addHeader.
        String auth = null;
        if (!StringUtils.isEmpty(token)) {
            // Sends the token as the Basic username with an empty password, giving the Base64 of
            // "token:".
            auth = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
        }
        BaseRequestBean requestBean = new BaseRequestBean(SettingsApplication.getInstance().getDeviceId2(), SettingsApplication.getInstance().getVersionName(), userInfo.getGodin_id());
        GetUserVipStatusRequest request = new GetUserVipStatusRequest(requestBean);
        request.addHeader("Authorization", auth);
        try {
            GetUserVipStatusResponseBean vipResult = request.call();
            if (vipResult == null) {
                return false;
            }

            // The head is read without a null check.
            String statuscode = vipResult.getHead().getStatuscode();
            // Two parallel value sets are built: named columns for upsertVipInfo and single-letter
            // keys for insertRecordWith. Each reads currentTimeMillis separately, so the two
            // timestamps can differ slightly.
            ContentValues vipValues = new ContentValues();
            vipValues.put("godin_id", userInfo.getGodin_id());
            vipValues.put("update_time", System.currentTimeMillis());
            ContentValues sqlValues = new ContentValues();
            sqlValues.put("a", userInfo.getGodin_id());
            sqlValues.put("o", System.currentTimeMillis());
            // On the success code the whole body is copied. A positive remain_days also clears the
            // open-screen info: 5 clears it, 0 keeps it.
            if (ShareCodes.CODE_000000.equals(statuscode)) {
                int activate = vipResult.getBody().getActivate();
                vipValues.put("remain_days", vipResult.getBody().getRemain_days());
                vipValues.put("valid_time", vipResult.getBody().getValid_time());
                vipValues.put("update_code", 1);
                vipValues.put("activate", activate);
                vipValues.put("status", vipResult.getBody().getStatus());
                sqlValues.put("m", vipResult.getBody().getRemain_days());
                sqlValues.put("n", vipResult.getBody().getValid_time());
                sqlValues.put("p", 1);
                sqlValues.put("q", activate);
                sqlValues.put("u", vipResult.getBody().getStatus());
                if (vipResult.getBody().getRemain_days() > 0) {
                    SQLManager.getInstance().clearOpenScreenInfo();
                }
            } else if (ShareCodes.CODE_000029.equals(statuscode)) {
                vipValues.put("remain_days", -1);
                vipValues.put("update_code", 1);
                sqlValues.put("m", -1);
                sqlValues.put("p", 1);
                if (vipResult.getBody() != null) {
                    int activate = vipResult.getBody().getActivate();
                    vipValues.put("activate", activate);
                    sqlValues.put("q", activate);
                }
            } else {
                if (!StringUtils.isEmpty(statuscode)) {
                    EventStatistics.getInstance().logPageView("NetProtocolEvent_GetUserVipStatus_" + statuscode);
                }
                vipValues.put("update_code", 0);
                sqlValues.put("p", 0);
            }
            SQLManager.getInstance();
            SQLManager.upsertVipInfo(vipValues);
            SQLManager.getInstance().insertRecordWith(sqlValues, adsDatabase);
            // Runs for every handled response, whatever the status code.
            SQLManager.getInstance().insertHashRecord("0", adsDatabase);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sends the same request as updateVipStatus but stores nothing. It only reads activate and
     * broadcasts when activate is 1. It returns true for any non-null response, even one with an
     * unrecognized code.
     */
    public boolean activateVip() {
        UserInfo userInfo = SQLManager.getInstance().getUserInfo();
        if (userInfo == null) {
            try {
                SessionManager.getInstance().clearSession();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }

        String token = userInfo.getToken();
        String auth = null;
        if (!StringUtils.isEmpty(token)) {
            auth = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
        }
        BaseRequestBean requestBean = new BaseRequestBean(SettingsApplication.getInstance().getDeviceId2(), SettingsApplication.getInstance().getVersionName(), userInfo.getGodin_id());
        GetUserVipStatusRequest request = new GetUserVipStatusRequest(requestBean);
        request.addHeader("Authorization", auth);
        try {
            GetUserVipStatusResponseBean vipResult = request.call();
            if (vipResult == null) {
                return false;
            }

            String statuscode = vipResult.getHead().getStatuscode();
            // -1 means not read. It stays -1 when the body is missing or the code is unrecognized,
            // so no broadcast is sent.
            int activate = -1;
            if (ShareCodes.CODE_000000.equals(statuscode)) {
                if (vipResult.getBody() != null) {
                    activate = vipResult.getBody().getActivate();
                }
            } else if (ShareCodes.CODE_000029.equals(statuscode)) {
                if (vipResult.getBody() != null) {
                    activate = vipResult.getBody().getActivate();
                }
            } else {
                if (!StringUtils.isEmpty(statuscode)) {
                    EventStatistics.getInstance().logPageView("NetProtocolEvent_GetUserVipStatus_" + statuscode);
                }
            }
            if (activate == 1) {
                Intent intent = new Intent();
                intent.setAction("com.melveza.ActivateVipReceiver");
                // Local broadcast: only receivers registered in this process see it, unlike the
                // system-wide broadcast in fetchAuthToken.
                LocalBroadcastManager.getInstance(SettingsApplication.getInstance()).sendBroadcast(intent);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sends no Authorization header. Returns true whenever the response has a head, even with an
     * error code or an empty group list. Returns false when the head is missing or on an IO or
     * JSON failure.
     */
    public boolean syncGroups() {
        GetGroupRequestBean requestBean = new GetGroupRequestBean(SettingsApplication.getInstance().getDeviceId2(), SettingsApplication.getInstance().getVersionName(), "1");
        GetCommGroupRequest request = new GetCommGroupRequest(requestBean);
        try {
            GetGroupResponseBean userResult = request.call();
            if (userResult.getHead() != null) {
                String statuscode = userResult.getHead().getStatuscode();
                // Only non-success codes are logged. The body is still processed after an error
                // code.
                if (!StringUtils.isEmpty(statuscode) && !ShareCodes.CODE_000000.equals(statuscode)) {
                    EventStatistics.getInstance().logPageView("NetProtocolEvent_GetGroup_" + statuscode);
                }
                if (userResult.getBody() != null) {
                    ArrayList<GetGroupResponseBean.GroupInfo> groupInfoList = userResult.getBody().getGroup_info();
                    if (groupInfoList != null) {
                        for (GetGroupResponseBean.GroupInfo groupInfo : groupInfoList) {
                            ContentValues groupValues = new ContentValues();
                            groupValues.put("group_key", groupInfo.getGroup_key());
                            groupValues.put("group_number", groupInfo.getGroup_number());
                            groupValues.put("type", groupInfo.getType());
                            // Each group is written with its own insert, in list order.
                            SQLManager.getInstance().insertQqGroupInfo(groupValues);
                        }
                    }
                }
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reports device details with the market fixed to "VSZS" and the OS type fixed to "android".
     */
    public boolean uploadMobileInfo() {
        UploadMobileInfoRequestBean requestBean = new UploadMobileInfoRequestBean();
        requestBean.setImei(DeviceUtils.getImei());
        requestBean.setApp_version(SettingsApplication.getInstance().getVersionName());
        requestBean.setMarket("VSZS");
        requestBean.setDevice_factory(SettingsApplication.getInstance().getDeviceManufacturer());
        requestBean.setDevice_model(SettingsApplication.getInstance().getDeviceModel());
        requestBean.setOs_version(SettingsApplication.getInstance().getOsVersion());
        requestBean.setOs_type("android");
        UploadMobileInfoRequest request = new UploadMobileInfoRequest(requestBean);
        try {
            UploadMobileInfoResponseBean requestResult = request.call();
            if (requestResult != null && requestResult.getHead() != null) {
                // Only the success code returns true. A missing head, a missing response or any
                // other code returns false, and non-empty codes are logged first.
                if (ShareCodes.CODE_000000.equals(requestResult.getHead().getStatuscode())) {
                    return true;
                }

                if (!StringUtils.isEmpty(requestResult.getHead().getStatuscode())) {
                    EventStatistics.getInstance().logPageView("NetProtocolEvent_UploadMobileInfo_" + requestResult.getHead().getStatuscode());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * fetchAuthToken calls onSuccess after both token stores are written. Otherwise it calls
     * onError with an AuthError built from a message or from the caught exception.
     */
    public interface AuthCallback {
        void onSuccess();
        void onError(AuthError error);
    }


}
