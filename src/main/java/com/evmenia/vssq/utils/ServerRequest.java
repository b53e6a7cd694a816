/*
 * Each instance holds one fixed request. sendRequest posts it through a client shared by all
 * instances and turns the HTTP status and the reply's head.statuscode into a message code. It then
 * sends that code to the handler with arg1 set to the caller's kind. A 401 status and statuscode
 * 001000 map to the same code, 2. Without a handler the outcome is dropped.
 */
package com.evmenia.vssq.utils;

import android.os.Handler;
import android.os.Message;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SQLManager;

import app.core.ShareCodes;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A blocking POST of a JSON body; callers run sendRequest on their own thread. The outcome goes to
 * the handler: 1 (statuscode 000000, obj = the reply body as text), 2 (the sign-in is no longer
 * valid) or RequestCodes.CODE_40013 (any other failure). With a password (sign-in), the account in
 * the reply body is saved before 1 is sent.
 */
public class ServerRequest {

    private static final String CODE_SIGNED_OUT = "001000";
    /**
     * Shared by every instance so that connections are pooled. Connecting times out after 12 s,
     * and each write and each read after 30 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(12, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final String json;
    private final String url;
    private final Handler handler;
    /**
     * Echoed back in msg.arg1 so that one handler can tell several request types apart.
     */
    private final int kind;
    /**
     * Non-null only for sign-in. It is saved alongside the fields read from the reply body.
     */
    private final String password;

    public ServerRequest(String json, String url) {
        this(json, url, null, 0, null);
    }

    public ServerRequest(String json, String url, Handler handler, int kind) {
        this(json, url, handler, kind, null);
    }

    public ServerRequest(String json, String url, Handler handler, int kind, String password) {
        this.json = json;
        this.url = url;
        this.handler = handler;
        this.kind = kind;
        this.password = password;
    }

    public void sendRequest() {
        // Starts as the failure code, so an exception, a non-2xx status other than 401, or an
        // unknown statuscode all end as CODE_40013 with a null obj.
        int what = RequestCodes.CODE_40013;
        Object obj = null;
        try {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                    .build();
            // execute blocks the calling thread. On Android, running it on the main thread throws
            // NetworkOnMainThreadException, which the catch below turns into the failure code.
            Response response = client.newCall(request).execute();
            try {
                if (response.code() == 401) {
                    what = 2;
                } else if (response.isSuccessful()) {
                    // The body can be read only once. A reply without a head object makes
                    // getJSONObject throw, which also ends as CODE_40013.
                    JSONObject reply = new JSONObject(response.body().string());
                    String code = reply.getJSONObject("head").optString("statuscode");
                    if (ShareCodes.CODE_000000.equals(code)) {
                        JSONObject body = reply.optJSONObject("body");
                        if (password != null) {
                            // Runs before what is set to 1, so if saving throws, the handler
                            // receives the failure code instead.
                            saveAccount(body);
                        }
                        what = 1;
                        // The body goes on as text, not as a JSONObject; a missing body gives code
                        // 1 with a null obj.
                        obj = body == null ? null : body.toString();
                    } else if (CODE_SIGNED_OUT.equals(code)) {
                        what = 2;
                    }
                }
            } finally {
                // Closes the response on every path and releases the connection back to the
                // client's pool.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            // obtainMessage reuses a pooled Message. The handler processes it on its own looper's
            // thread, not on the calling one.
            Message msg = handler.obtainMessage(what, obj);
            msg.arg1 = kind;
            handler.sendMessage(msg);
        }
    }

    private void saveAccount(JSONObject body) {
        // Fields missing from the body are stored as empty strings, because optString returns ""
        // for absent keys.
        SQLManager.getInstance().saveUserInfo(body.optString("godin_id"), body.optString("create_time"),
                body.optString("nickname"), body.optString("photo_url"), body.optString("photo_md5"),
                body.optString("theme"), body.optString("virtual_lock"), body.optString("token"),
                password, body.optString("expiration"), body.optString("current_time"),
                SettingsApplication.getInstance().getDeviceId2());
    }
}
