/*
 * Opens NewWebViewActivity as the help page, passing the HELP marker and a guide URL built from
 * BuildConfig.BASE_URL. The test checks that the web view loaded exactly that URL. A direct HTTP
 * fetch checks that the URL answers 200 with a page mentioning Help. It also checks the
 * customer-service button and that back finishes the screen.
 */
package com.evmenia.vssq.view.oneself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.melveza.BuildConfig;
import com.melveza.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The help page the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class NewWebViewActivityTest {

    @Test
    public void helpPageLoadsTheGuideAndCloses() throws Exception {
        String url = BuildConfig.BASE_URL + "/assistant/guide";
        NewWebViewActivity help = Robolectric.buildActivity(NewWebViewActivity.class,
                new Intent().putExtra("HELP", "is_help").putExtra("URL", url)).setup().get();
        // Robolectric's web view loads nothing, so the test can only compare the last URL it was
        // given.
        assertEquals(url, shadowOf((WebView) help.findViewById(R.id.wv_oneselfWeb)).getLastLoadedUrl());
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            // The \A delimiter makes the whole response a single token, so next() returns the full
            // body.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Help"));
        }

        View service = help.findViewById(R.id.tv_customer_service);
        assertEquals(View.VISIBLE, service.getVisibility());
        service.performClick();
        // The toast is only recorded after the main looper runs the click's work.
        ShadowLooper.idleMainLooper();
        assertEquals(help.getString(R.string.customer_service_none), ShadowToast.getTextOfLatestToast());

        help.findViewById(R.id.system_messages_back).performClick();
        // Back only finishes the help page and does not start another screen.
        assertTrue(help.isFinishing());
    }
}
