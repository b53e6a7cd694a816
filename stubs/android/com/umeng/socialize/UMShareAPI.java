// Stand-in for the share SDK's UMShareAPI: onActivityResult hands the share chooser's result to the
// callback that ShareAction.share() kept: RESULT_OK gives onResult, anything else onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    static final int REQUEST_CODE = 0x5AE;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static SHARE_MEDIA platform;
    private static UMShareListener listener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    static void pending(SHARE_MEDIA media, UMShareListener callback) {
        platform = media;
        listener = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareListener callback = listener;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        listener = null;
        if (resultCode == Activity.RESULT_OK) {
            callback.onResult(platform);
        } else {
            callback.onCancel(platform);
        }
    }
}
