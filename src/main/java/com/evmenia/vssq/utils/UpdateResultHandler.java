/*
 * Shows a long toast when the result code says the app is already on the latest version; success
 * and every other code do nothing.
 */
package com.evmenia.vssq.utils;

import android.content.Context;
import android.widget.Toast;

public class UpdateResultHandler {

    public static final String CODE_SUCCESS = "000000";
    public static final String CODE_LATEST_VERSION = "113100";

    public static final String CODE_111001 = "111001";
    public static final String CODE_113120 = "113120";
    public static final String CODE_113121 = "113121";

    private Context context;

    public UpdateResultHandler(Context context){
        this.context = context;
    }

    public void handleResult(String responseCode, String responseMsg){
        // responseCode must not be null, because switching on a null String throws
        // NullPointerException.
        switch (responseCode){
            case CODE_SUCCESS:

                break;
            case CODE_LATEST_VERSION:
                Toast.makeText(context, "已是最新版本", Toast.LENGTH_LONG).show();
                break;
        }
    }

}
