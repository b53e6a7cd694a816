package com.evmenia.vssq.utils;

import android.content.Context;

/**
 * Whether an active network is there; all three names ask the same.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return ConnectivityUtils.isNetworkAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        return ConnectivityUtils.isNetworkAvailable();
    }

    public static boolean isNetworkReady(Context context) {
        return ConnectivityUtils.isNetworkAvailable();
    }
}
