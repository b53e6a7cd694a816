/*
 * Checks URL rewriting and request JSON building in NetworkHelper.
 */
package com.evmenia.vssq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    @Test
    public void urlWithoutPathIsRebuiltOnTheAddress() {
        // A URL with no path gives an empty path.
        assertEquals("", NetworkHelper.getUrlPath("https://api.example"));
        // The rebuilt URL uses http on the given address and keeps the path and query.
        assertEquals("http://127.0.0.1/a/b?c=1", NetworkHelper.buildUrl("https://api.example/a/b?c=1", "127.0.0.1"));
        assertEquals("http://127.0.0.1", NetworkHelper.buildUrl("https://api.example", "127.0.0.1"));
    }

    @Test
    public void requestJsonStaysValidWithASkippedLastBodyNameOrNoBody() throws Exception {
        // The head name "Imei" comes out as "imei", and the empty third body name is skipped with
        // its value, so the body keeps two entries.
        JSONObject request = new JSONObject(NetworkHelper.buildRequestJsonWithBody(new String[]{"Imei"}, new Object[]{"86"},
                new String[]{"nick_name", "photo", ""}, new Object[]{"Ann", "p.png", "x"})).getJSONObject("Request");
        assertEquals("86", request.getJSONObject("head").getString("imei"));
        JSONObject body = request.getJSONObject("body");
        assertEquals(2, body.length());
        assertEquals("p.png", body.getString("photo"));

        // With null body arrays the request has a head but no "body" key.
        request = new JSONObject(NetworkHelper.buildRequestJsonWithBody(new String[]{"imei"}, new Object[]{"86"}, null, null))
                .getJSONObject("Request");
        assertEquals("86", request.getJSONObject("head").getString("imei"));
        assertFalse(request.has("body"));
    }
}
