// Stand-in for the push SDK's PushAgent: no push service is started; the channel is the app's BuildConfig.CHANNEL.
// onAppStart hands the messages of the stand-in channel (PushChannel) to the registered handler.
package com.umeng.message;

import android.content.Context;

import com.melveza.BuildConfig;

public class PushAgent {

    private static PushAgent instance;
    private Context context;
    private UmengMessageHandler messageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void onAppStart() {
        PushChannel.poll(context, messageHandler);
    }

    public String getMessageChannel() {
        return BuildConfig.CHANNEL;
    }
}
