package com.melveza.testing;

import android.content.ContentProviderClient;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.core.GetAuthSmsRequest;
import app.core.UserController;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.db.SettingProvider;
import com.evmenia.vssq.db.SettingsDbHelper;
import com.evmenia.vssq.net.bean.GetAuthSmsRequestBean;
import com.evmenia.vssq.utils.PrefsManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/**
 * Signs an account in the way the sign-in screen does: GetAuthSms, the code from the server's
 * test control, UserController.register (ServerRequest stores the user_info row with the server's
 * token), then the prefs and the table-h mirror. Call Backend.reset() first when a test needs a
 * fresh server.
 */
public final class TestAccounts {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "secret1";

    private TestAccounts() {
    }

    public static void signIn() {
        signIn(PHONE, PASSWORD);
    }

    public static void signIn(String phone, String password) {
        SettingsApplication app = SettingsApplication.getInstance();
        try {
            new GetAuthSmsRequest(new GetAuthSmsRequestBean(phone, "1", app.getDeviceId2(), app.getVersionName())).call();
        } catch (Exception e) {
            throw new AssertionError("GetAuthSms failed", e);
        }
        PrefsManager.getPrefs().edit().putString("PHONE_NUMBER", phone).commit();
        final int[] what = {0};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        };
        new UserController(app).register(phone, smsCode(phone), password, handler);
        waitUntil(() -> what[0] != 0);
        if (what[0] != 1) {
            throw new AssertionError("Register answered what=" + what[0]);
        }
        PrefsManager.getPrefs().edit().putString("GODIN_ID", SQLManager.getInstance().getGodinId())
                .putBoolean("ISLOGIN", true).commit();
        SQLManager.getInstance().registerAndSync();
    }

    public static String smsCode(String phone) {
        String code = lastSmsCode(phone);
        if (code == null) {
            throw new AssertionError("no SMS code for " + phone);
        }
        return code;
    }

    /** The last SMS code the server made for this phone (its test control), or null. */
    public static String lastSmsCode(String phone) {
        try {
            String reply = Backend.post("/__test__/sms_code", new JSONObject().put("phone_num", phone).toString());
            JSONObject body = new JSONObject(reply).getJSONObject("body");
            return body.isNull("code") ? null : body.getString("code");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric keeps static fields from test to test: this drops the singletons of the settings
     * database (SettingsDbHelper, SQLManager) and points the provider at a fresh helper, so the
     * current test starts with this application's own empty database (signed out).
     */
    public static void freshStores() {
        try {
            setField(SettingsDbHelper.class, null, "sInstance", null);
            setField(SQLManager.class, null, "instance", null);
            ContentProviderClient client = SettingsApplication.getInstance().getContentResolver()
                    .acquireContentProviderClient("com.melveza");
            setField(SettingProvider.class, client.getLocalContentProvider(), "mDbHelper",
                    SettingsDbHelper.getInstance(SettingsApplication.getInstance(), 23));
            client.release();
            SQLManager.loadLoginState(SettingsApplication.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setField(Class<?> type, Object target, String name, Object value)
            throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Idles the main looper until the condition holds, for up to 10 s; returns the condition. */
    public static boolean waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }
}
