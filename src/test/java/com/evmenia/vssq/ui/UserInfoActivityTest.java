/*
 * Drives the profile screen end to end against the test backend and checks what lands in the local
 * database, the preferences and the server. Each test starts from a reset backend and a freshly
 * signed-in account, opens the activity fully set up, works its views and then reads the result
 * back. The tests cover the avatar pick-then-crop chain, the nickname input filter and empty
 * check, sign-out when the token has expired, and the offline path that keeps the nickname until a
 * connectivity broadcast sends it.
 */
package com.evmenia.vssq.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.cropImage.CropImageActivity;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.utils.PrefsManager;
import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.TestAccounts;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Runs before each test: the backend and local stores are cleared first and only then is the
     * account signed in, so every test sees the same single signed-in user.
     */
    @Before
    public void setUp() {
        Backend.reset();
        TestAccounts.freshStores();
        TestAccounts.signIn();
    }

    private static UserInfoActivity open() {
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    private static EditText nick(Activity a) {
        return (EditText) a.findViewById(R.id.nick);
    }

    /**
     * Asks the backend's test endpoint what the server holds for the current account, keyed by the
     * locally stored id, and returns its "body" object, or null when the reply has none.
     */
    private static JSONObject profile() throws Exception {
        String godinId = SQLManager.getInstance().getGodinId();
        return new JSONObject(Backend.post("/__test__/profile", "{\"godin_id\":\"" + godinId + "\"}")).optJSONObject("body");
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) SettingsApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void changesNicknameAndAvatar() throws Exception {
        UserInfoActivity a = open();
        // With no nickname saved yet, the field starts out holding the test account's phone
        // number.
        assertEquals(TestAccounts.PHONE, nick(a).getText().toString());

        a.findViewById(R.id.iv_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Answering the picker with RESULT_OK and an image URI makes the activity start the crop
        // screen with that same URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getData());

        Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        cropped.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        // The crop result comes back as RESULT_CANCELED but carries JPEG bytes; the later checks
        // on the saved photo and the sent "photo" field depend on the activity using those bytes.
        shadowOf(a).receiveResult(crop, Activity.RESULT_CANCELED,
                new Intent().putExtra(CropImageActivity.EXTRA_CROP_BYTES, jpeg.toByteArray()));

        nick(a).setText("Tom2");
        a.findViewById(R.id.affirm).performClick();
        // Saving runs asynchronously, so the test polls until the activity starts finishing
        // instead of checking right after the click.
        assertTrue(TestAccounts.waitUntil(a::isFinishing));
        UserInfo saved = SQLManager.getInstance().getUserInfo();
        assertEquals("Tom2", saved.getNickname());
        assertTrue(new File(saved.getPhoto_url()).isFile());
        JSONObject sent = profile();
        assertEquals("Tom2", sent.getString("nick_name"));
        assertTrue(sent.getString("photo").length() > 0);
    }

    @Test
    public void nicknameKeepsLettersDigitsAndHanziOnlyAndEmptyIsRefused() {
        UserInfoActivity a = open();
        // The input filter drops every character that is not a letter, digit or hanzi, so "a
        // b_c!中1" loses the space, the underscore and the "!" and becomes "abc中1".
        nick(a).setText("a b_c!中1");
        assertEquals("abc中1", nick(a).getText().toString());

        // A value made only of spaces filters down to an empty string, which confirm then refuses
        // with a toast while the screen stays open.
        nick(a).setText("  ");
        assertEquals("", nick(a).getText().toString());
        a.findViewById(R.id.affirm).performClick();
        assertEquals(a.getString(R.string.nickname_notnull), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void expiredSignInSignsOut() {
        // The token is expired on the server before the screen opens, so only the save request
        // runs into the expiry.
        Backend.post("/__test__/expire_token", "{}");
        UserInfoActivity a = open();
        nick(a).setText("Late");
        a.findViewById(R.id.affirm).performClick();
        assertTrue(TestAccounts.waitUntil(() -> a.getString(R.string.reLogin).equals(ShadowToast.getTextOfLatestToast())));
        // After the re-login toast the local user record is gone.
        assertNull(SQLManager.getInstance().getUserInfo());
    }

    @Test
    public void offlineChangeIsSentWhenTheNetworkReturns() throws Exception {
        // The current network info is kept so it can be put back later; setting null makes the
        // device look offline.
        NetworkInfo connected = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        UserInfoActivity a = open();
        nick(a).setText("Later");
        a.findViewById(R.id.affirm).performClick();
        // Offline, the screen closes at once and keeps the new nickname under NICKNAME_TEMP
        // instead of sending it.
        assertTrue(a.isFinishing());
        assertEquals("Later", PrefsManager.getPrefs().getString("NICKNAME_TEMP", ""));

        // Restores the saved network, or builds a connected Wi-Fi one when none existed.
        shadowOf(connectivity()).setActiveNetworkInfo(connected != null ? connected : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SettingsApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the connectivity broadcast to its receiver, which sends
        // the pending nickname.
        shadowOf(Looper.getMainLooper()).idle();
        // Lookup errors count as "not yet", so polling goes on until the server shows the
        // nickname.
        assertTrue(TestAccounts.waitUntil(() -> {
            try {
                JSONObject sent = profile();
                return sent != null && "Later".equals(sent.optString("nick_name"));
            } catch (Exception e) {
                return false;
            }
        }));
        // The pending value is cleared once it has been sent.
        assertEquals("", PrefsManager.getPrefs().getString("NICKNAME_TEMP", ""));
    }
}
