// Stand-in for the push SDK's message handler: the app subclasses it to keep what arrives.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
