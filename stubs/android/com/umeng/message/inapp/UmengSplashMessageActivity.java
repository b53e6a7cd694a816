// Stand-in for the push SDK's splash activity (no in-app splash message is shown): onCreate asks
// onCustomPretreatment(); when it returns false, the main activity set on InAppMessageManager is
// started by class name and this activity finishes.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengSplashMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!onCustomPretreatment()) {
            String path = InAppMessageManager.getInstance(this).getMainActivityPath();
            startActivity(new Intent().setClassName(this, path));
            finish();
        }
    }

    public boolean onCustomPretreatment() {
        return false;
    }
}
