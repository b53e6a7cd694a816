/*
 * Checks WechatDetectionActivity against a faked messenger package. The screen shows a dialog, and
 * two seconds later the dialog is gone and a result line is shown. The line reads the success text
 * plus the version name when the version code is at least 1140, and the error text below that.
 * messenger installs a PackageInfo straight into the shadow package manager, and check opens the
 * screen and runs the delay.
 */
package com.evmenia.vssq.view;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.evmenia.vssq.SettingsApplication;
import com.melveza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WechatDetectionActivityTest {

    private static void messenger(int versionCode, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(SettingsApplication.getInstance().getPackageManager()).installPackage(info);
    }

    /** Opens the check and lets its 2 s delay pass; returns the screen. */
    private static Activity check() {
        Activity a = Robolectric.buildActivity(WechatDetectionActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Advancing the main looper clock by two seconds runs the screen's delayed check without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    private static String result(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_detection_account)).getText().toString();
    }

    @Test
    public void recentMessengerPassesWithItsVersion() {
        messenger(1140, "6.6.7");
        Activity a = check();
        assertEquals(a.getString(R.string.wechat_detection_success) + "6.6.7", result(a));
    }

    @Test
    public void messengerBelowVersionCode1140Fails() {
        // 1139 is one below the passing 1140, so these two tests pin the boundary.
        messenger(1139, "6.6.6");
        Activity a = check();
        assertEquals(a.getString(R.string.wechat_detection_error), result(a));
    }
}
