/*
 * Posts each toast to a main-thread Handler, so even a call made on the main thread shows only
 * after the current message finishes. postShort is just another name for showShort.
 */
package com.evmenia.vssq.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evmenia.vssq.SettingsApplication;

/**
 * Short toasts, shown on the main thread whichever thread asks.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(final String text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SettingsApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void postShort(String text) {
        showShort(text);
    }
}
