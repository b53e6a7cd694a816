/*
 * Reads the active network from the system connectivity service, reached through the application
 * singleton, and reports either whether it is available or a coarse type code. Neither method
 * keeps state, so each call queries the current network again.
 */
package com.evmenia.vssq.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evmenia.vssq.SettingsApplication;

public class ConnectivityUtils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) SettingsApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isAvailable()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * 1表示WIFI,0表示2G,3G,-1表示未知
     */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) SettingsApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays -1 when there is no active network or it is unavailable. It also stays -1 when the
        // active network is neither Wi-Fi nor mobile, for example ethernet.
        int type = -1;
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = 1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                type = 0;
            }
        }

        return type;
    }
}
