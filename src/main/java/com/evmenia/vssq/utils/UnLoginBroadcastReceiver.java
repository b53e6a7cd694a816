/*
 * Forces a logout when the authorization-error broadcast arrives. It shows a toast saying the
 * account was signed in elsewhere, clears the stored user info and remote records, and logs out
 * the session. It then opens the login screen.
 */
package com.evmenia.vssq.utils;

import app.core.SessionManager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.widget.Toast;

import com.evmenia.vssq.db.SQLManager;

/**
 * @说明 未登录广播接收者
 */
public class UnLoginBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals("com.melveza.onAuthorizationError")) {
            Toast.makeText(context, "您的帐号已在别处登录，您被迫下线，请重新登录", Toast.LENGTH_SHORT).show();
            SQLManager dbHandler = SQLManager.getInstance();
            dbHandler.clearUserInfo();
            dbHandler.deleteRemoteRecords();
            try {
                // A RemoteException from logout is only printed, and the login screen still opens.
                SessionManager.getInstance().logout();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Intent loginIntent = new Intent();
            ComponentName comp = new ComponentName("com.melveza",
                    "com.quabedor.webusiness.ui.LoginActivity");
            loginIntent.setComponent(comp);
            // NEW_TASK is required to start an activity from a receiver's context; the target is
            // named by an explicit package and class.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginIntent);
        }
    }
}
