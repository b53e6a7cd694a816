// Stand-in for the push SDK's delivery channel: instead of a push connection, each app start asks
// the backend stand-in (stubs/server, GET /push/messages) for the messages after the last one
// delivered here and hands each one to the registered handler. Offline, nothing arrives.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

final class PushChannel {
    private static final String MESSAGES_URL = "https://server.example/push/messages?since=";

    static void poll(final Context context, final UmengMessageHandler handler) {
        if (context == null || handler == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (PushChannel.class) {
                    try {
                        deliver(context, handler);
                    } catch (Exception e) {
                        // offline or no stand-in server: nothing arrives
                    }
                }
            }
        }).start();
    }

    private static void deliver(Context context, UmengMessageHandler handler) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        int lastId = prefs.getInt("last_id", 0);
        HttpURLConnection connection = (HttpURLConnection) new URL(MESSAGES_URL + lastId).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        JSONArray list;
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            list = new JSONObject(out.toString("UTF-8")).getJSONObject("body").getJSONArray("messages");
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            UMessage msg = new UMessage();
            msg.msg_id = item.optString("id");
            msg.title = item.optString("title");
            msg.text = item.optString("text");
            msg.custom = item.optString("custom");
            msg.url = item.optString("url");
            msg.activity = item.optString("activity");
            msg.type = item.optString("type");
            JSONObject extra = item.optJSONObject("extra");
            if (extra != null) {
                for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    msg.extra.put(key, extra.optString(key));
                }
            }
            handler.dealWithNotificationMessage(context, msg);
            lastId = Math.max(lastId, item.getInt("id"));
        }
        prefs.edit().putInt("last_id", lastId).commit();
    }
}
