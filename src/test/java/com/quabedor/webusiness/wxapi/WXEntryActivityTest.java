/*
 * Checks that the chat client's callback, addressed to com.melveza.wxapi.WXEntryActivity, resolves
 * to an exported activity whose target is this package's WXEntryActivity, and that the activity is
 * already finishing after create.
 */
package com.quabedor.webusiness.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.evmenia.vssq.SettingsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void chatClientCallbackReachesTheEntryActivity() {
        Intent callback = new Intent().setClassName("com.melveza", "com.melveza.wxapi.WXEntryActivity");
        ActivityInfo info = SettingsApplication.getInstance().getPackageManager().resolveActivity(callback, 0).activityInfo;
        assertTrue(info.exported);
        // Android sets targetActivity only for an activity-alias, so this also proves the callback
        // name is an alias that points here.
        assertEquals(WXEntryActivity.class.getName(), info.targetActivity);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, callback).create().get();
        assertTrue(entry.isFinishing());
    }
}
