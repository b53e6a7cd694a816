/*
 * Runs phone sign-in from one screen. requestCode sends the SMS request on a pool thread and posts
 * the reply back to the main thread. There, onCodeReply either starts a 60-second resend countdown
 * or shows an error. signIn checks the three fields, stores the phone number and hands the work to
 * UserController with the shared handler. handleMessage then receives each later step and moves
 * on, closes the screen or re-enables the sign-in button.
 */
package com.quabedor.webusiness.ui;

import app.core.GetAuthSmsRequest;
import app.core.ShareCodes;
import app.core.ThreadPools;
import app.core.UserController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.GetAuthSmsRequestBean;
import com.evmenia.vssq.net.bean.GetAuthSmsResponseBean;
import com.evmenia.vssq.utils.ErrorMessages;
import com.evmenia.vssq.utils.PrefsManager;
import com.evmenia.vssq.utils.RequestCodes;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.melveza.R;

/**
 * Sign-in: the phone gets an SMS code (GetAuthSms), then Register with that code and a password
 * stores the account; the VIP status is fetched and the screen ends with RESULT_OK. Started
 * without a "from" extra (app start, forced sign-out), it opens the launcher afterwards.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * The resend lock in milliseconds: 60 000 ms gives sixty one-second ticks.
     */
    private static final int CODE_INTERVAL_MS = 60 * 1000;

    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private TextView tvGetCode;
    private View btnLogin;
    private CountDownTimer countDownTimer;
    private UserController userController;

    /**
     * Bound to the main looper, so handleMessage can touch views whichever thread sends the
     * message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // commit writes the values before it returns, so they are stored before the work
                // below is started.
                PrefsManager.getPrefs().edit()
                        .putString("GODIN_ID", SQLManager.getInstance().getGodinId())
                        .putBoolean("ISLOGIN", true).commit();
                // The register-and-sync call runs on a pool thread to keep it off the main thread.
                ThreadPools.getCachedPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        SQLManager.getInstance().registerAndSync();
                    }
                });
                // Passing the same handler means the next step is decided again in handleMessage.
                userController.refreshVipStatus(handler);
            } else if (msg.what == RequestCodes.CODE_40016) {
                setResult(RESULT_OK);
                // A caller that passed "from" gets only RESULT_OK. Otherwise the launcher is
                // opened before this screen finishes.
                if (getIntent().getStringExtra("from") == null) {
                    startActivity(new Intent(LoginActivity.this, MainLaucherActivity.class));
                }
                finish();
            } else if (msg.what == RequestCodes.CODE_40013 || msg.what == 2) {
                // Re-enabled so the user can try again after a failed attempt.
                btnLogin.setEnabled(true);
                toast(getString(R.string.login_failed));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        btnLogin = findViewById(R.id.btn_login);
        findViewById(R.id.image_back).setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        userController = new UserController(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_get_code:
                requestCode();
                break;
            case R.id.btn_login:
                signIn();
                break;
        }
    }

    private void requestCode() {
        final String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.login_phone_empty));
            return;
        }
        // Disabled until the reply arrives, so repeated taps do not send several SMS requests.
        tvGetCode.setEnabled(false);
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                SettingsApplication app = SettingsApplication.getInstance();
                GetAuthSmsResponseBean result = null;
                try {
                    result = new GetAuthSmsRequest(new GetAuthSmsRequestBean(phone, "1", app.getDeviceId2(), app.getVersionName())).call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final GetAuthSmsResponseBean reply = result;
                // The reply is handled on the main thread because onCodeReply changes views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCodeReply(reply);
                    }
                });
            }
        });
    }

    private void onCodeReply(GetAuthSmsResponseBean reply) {
        if (reply != null && reply.getHead() != null && ShareCodes.CODE_000000.equals(reply.getHead().getStatuscode())) {
            countDownTimer = new CountDownTimer(CODE_INTERVAL_MS, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up to whole seconds: 59 001 ms left shows 60 and 1 ms left shows 1,
                    // so the label never reads 0 before onFinish.
                    tvGetCode.setText(getString(R.string.login_countdown, (int) ((millisUntilFinished + 999) / 1000)));
                }

                @Override
                public void onFinish() {
                    // Another code can be requested only once the countdown has ended.
                    tvGetCode.setText(R.string.login_get_code);
                    tvGetCode.setEnabled(true);
                }
            }.start();
            return;
        }
        tvGetCode.setEnabled(true);
        String message = null;
        if (reply != null && reply.getHead() != null) {
            // A local text for the status code comes first, then the server's own message, then
            // the generic failure text.
            message = ErrorMessages.ERROR_MESSAGES.get(reply.getHead().getStatuscode());
            if (TextUtils.isEmpty(message)) {
                message = reply.getHead().getStatusmsg();
            }
        }
        toast(TextUtils.isEmpty(message) ? getString(R.string.login_sms_failed) : message);
    }

    private void signIn() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces stay part of it.
        String password = etPassword.getText().toString();
        // Checks run in field order and stop at the first empty field, showing its message.
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.login_phone_empty));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            toast(getString(R.string.login_code_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            toast(getString(R.string.login_password_empty));
            return;
        }
        // SQLManager.saveUserInfo takes the account's number from this key.
        PrefsManager.getPrefs().edit().putString("PHONE_NUMBER", phone).commit();
        // Stays disabled until a failure code re-enables it or the screen finishes.
        btnLogin.setEnabled(false);
        userController.register(phone, code, password, handler);
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // A running countdown would keep changing the label after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Drops pending messages and posted replies, so a late result does not reach a finished
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
