package com.melveza.testing;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.db.SettingProvider;
import com.evmenia.vssq.db.SettingsDbHelper;
import com.melveza.R;
import com.quabedor.webusiness.ui.LoginActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Signs an account in through the sign-in screen, as the personal centre starts it: the phone,
 * "get code", the code from the server's test control, the password, then "sign in". Call
 * Backend.reset() first when a test needs a fresh server.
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
        Intent intent = new Intent(SettingsApplication.getInstance(), LoginActivity.class)
                .putExtra("from", "SettingsMainActivity");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        signIn(login, phone, password);
        if (shadowOf(login).getResultCode() != Activity.RESULT_OK) {
            throw new AssertionError("sign-in did not answer RESULT_OK");
        }
    }

    /** Requests the code, types it and the password, taps "sign in" and waits for the screen to end. */
    public static void signIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_code, requestCode(login, phone));
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        if (!waitUntil(login::isFinishing)) {
            throw new AssertionError("sign-in did not finish");
        }
    }

    /** Types the phone, taps "get code", waits for the countdown and returns the server's code. */
    public static String requestCode(LoginActivity login, String phone) {
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.tv_get_code).performClick();
        TextView getCode = (TextView) login.findViewById(R.id.tv_get_code);
        String countdown = login.getString(R.string.login_countdown, 60);
        if (!waitUntil(() -> countdown.equals(getCode.getText().toString())) || getCode.isEnabled()) {
            throw new AssertionError("no countdown after \"get code\"");
        }
        return smsCode(phone);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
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
