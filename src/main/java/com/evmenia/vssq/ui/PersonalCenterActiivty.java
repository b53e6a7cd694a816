/*
 * Drives the personal-center screen. It shows the account name, masked number and avatar, the
 * member badge and expiry date, an unread-message dot and an update dot, and it sends item taps to
 * other screens. A PersonalCenterPresenter built with this screen's handler supplies VIP data
 * through onVipInfo, backup payment status through onVipStatus, and update results as handler
 * messages. Each onResume refreshes the dots and the VIP item and checks for updates once the
 * phone-state permission allows it. It then loads the login state on a worker thread and continues
 * on the UI thread, where a launch intent flagged for backup starts a five-second wait before
 * reporting and closing.
 */
package com.evmenia.vssq.ui;

import app.core.BaseActivity;
import core.ImageLoader;
import app.core.MessageDialog;
import app.core.MessageStore;
import app.core.PersonalCenterPresenter;
import app.core.SessionManager;
import app.core.ShareCodes;
import app.core.VipInfoCallback;
import app.core.WeakPresenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenia.vssq.AppConstants;
import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.ui.mvpmessages.view.SystemMessagesActivity;
import com.evmenia.vssq.utils.NetworkUtils;
import com.evmenia.vssq.utils.ConnectivityUtils;
import com.evmenia.vssq.utils.PopupPositionUtils;
import com.evmenia.vssq.utils.StringUtils;
import com.evmenia.vssq.utils.ToastUtils;
import com.evmenia.vssq.utils.AppInfoUtils;
import com.evmenia.vssq.view.AppProtocolActivity;
import com.evmenia.vssq.view.WechatDetectionActivity;
import com.evmenia.vssq.view.WhiteListActivity;
import com.evmenia.vssq.widget.RoundImageView;
import com.quabedor.webusiness.ui.LoginActivity;
import com.melveza.R;

public class PersonalCenterActiivty extends BaseActivity implements VipInfoCallback, View.OnClickListener {
    /**
     * Sent as the "from" extra with every login request started here, from both the account views
     * and the VIP item.
     */
    private static final String LOGIN_SOURCE_TAG = "SettingsMainActivity";
    /**
     * 登录请求码
     */
    public static final int LOGIN_REQUEST_CODE = 1;
    /**
     * Same value as LOGIN_REQUEST_CODE, so login results started with that public code are matched
     * by this case in onActivityResult.
     */
    private final int LOGIN_REQUEST = 1;//登录请求码
    /**
     * Request code for BuyVipActivity; its result carries the status, remain_days and valid_time
     * extras read in onActivityResult.
     */
    private final int BUY_VIP_REQUEST = 2;//购买vip请求码

    /* Content provider URI for gesture codes. */
    public static final Uri GESTURE_URI
                   = Uri.parse("content://com.privatespace.godinsec.glauncher.gesturecode/gesture");

    /**
     * Lets the layout extend under the status bar.
     */
    public static final int UI_FLAG_FULLSCREEN = 0x00000400;
    public static final int DEFAULT_VALUE = 0;
    private LinearLayout mainLayout;
    private TextView accountLabel;
    private TextView accountNumber;
    private RoundImageView accountIcon;

    // Dot shown on the update item
    private ImageView updateHintView;
    // Dot shown in the message item
    private ImageView redCircleView;

    /**
     * Bound to the looper of the thread that constructs the activity. It receives the presenter's
     * messages (what 1 carries update info, what 0 reports a failed version query) and also runs
     * the delayed backup hand-off, which onDestroy clears.
     */
    private Handler handler = new VersionHandler();
    private ImageView vipIcon;
    private TextView validTimeView;
    private View placeholderView;

    /**
     * Set to 1 only after onVipInfo or a BuyVip result confirms an active membership, otherwise 0;
     * a tap on the badge opens the popup only at 1.
     */
    private int vipStatus;
    /**
     * Raw valid_time string, assigned in both places that set vipStatus to 1, so the popup has a
     * value to format whenever it can open.
     */
    private String validTime;
    private Toast toast;
    /**
     * Written by the worker thread in onResume and read on the UI thread after runOnUiThread,
     * which orders the write before the read; onClick uses the last loaded value.
     */
    boolean isLoggedIn;
    private SharedPreferences preferences;
    private RelativeLayout vipItemLayout;
    private MessageDialog loadingDialog;
    /**
     * Set by onVipStatus and read when the five-second backup wait ends; it stays false unless
     * onVipStatus reports true before then.
     */
    private boolean backupSuccess = false;
    // The phone-state permission is asked for once per screen, so a refusal does not bring the
    // prompt back at every resume.
    private boolean phoneStateAsked = false;

    @Override
    protected WeakPresenter createPresenter() {
        // newPresenter is protected, so a subclass can return its own presenter here.
        return newPresenter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 10 is the phone-state request made in onResume. Only a grant triggers the update
        // check; a refusal or an empty result skips it until a later resume finds the permission
        // granted.
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchVersionInfo();
                }
                break;

            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected PersonalCenterPresenter newPresenter() {
        return new PersonalCenterPresenter(this, handler);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center_main;
    }

    @Override
    protected void initData() {
        mainLayout = (LinearLayout) findViewById(R.id.setting_main);
        mainLayout.setSystemUiVisibility(UI_FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 21) {
            // A status-bar color of 0 is fully transparent ARGB, so the layout shows through; the
            // call exists only from API 21.
            getWindow().setStatusBarColor(0);
        }
        // Same "test59" preference file that UserInfoActivity writes to on logout.
        preferences = getSharedPreferences("test59", MODE_PRIVATE);
        bindViews();
    }

    @Override
    protected void initListeners() {
        // One reusable Toast for showToast, so repeated messages replace the text instead of
        // queuing new toasts.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        ((PersonalCenterPresenter)presenter).loadVipInfo();
    }

    private void bindViews() {
        // Bind views
        redCircleView = (ImageView) findViewById(R.id.iv_red_circle);
        accountLabel = (TextView) findViewById(R.id.account_label);
        accountNumber = (TextView) findViewById(R.id.account_number);
        accountIcon = (RoundImageView) findViewById(R.id.account_icon);
        updateHintView = (ImageView) findViewById(R.id.update_version_hint);
        vipIcon = (ImageView) findViewById(R.id.iv_vip);
        validTimeView = (TextView) findViewById(R.id.tv_valid_time);
        vipItemLayout = (RelativeLayout) findViewById(R.id.vip_item_layout);

        try {
            // Both calls can throw RemoteException, which is logged. The VIP item becomes visible
            // when either check passes and is never hidden here, so a layout that starts visible
            // stays visible.
            if (SQLManager.getInstance().hasRemoteRecords() ||SessionManager.getInstance().isSessionActive() ) {
                if(vipItemLayout.getVisibility() == View.GONE) {
                    vipItemLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // Finish this Activity if the session is no longer valid
        try {
            // finish() only schedules the close, so the rest of this method still runs on this
            // resume.
            if (!SessionManager.getInstance().isSessionValid()) {
                finish();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Check unread messages
        if (MessageStore.getInstance().getUnreadCount(this) > 0) {
            redCircleView.setVisibility(View.VISIBLE);
        } else {
            redCircleView.setVisibility(View.GONE);
        }

        try {
            // Repeats the bindViews check, so the VIP item appears once remote records or an
            // active session show up after the screen was created.
            if(null != vipItemLayout) {
                if (SQLManager.getInstance().hasRemoteRecords() ||SessionManager.getInstance().isSessionActive() ) {
                    if(vipItemLayout.getVisibility() == View.GONE) {
                        vipItemLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }


        // Below API 23 the permission is granted at install time, so the update check runs
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (!phoneStateAsked) {
                    phoneStateAsked = true;
                    // The answer comes back to onRequestPermissionsResult under code 10;
                    // phoneStateAsked keeps this from repeating on later resumes.
                    requestPermissions(permissions, 10);
                }
            } else {
                fetchVersionInfo();
            }

        } else {
            fetchVersionInfo();
        }

        // Login state is read from the database on a worker thread. Everything that touches views,
        // including the backup flow and updateUserInfo, runs afterwards on the UI thread.
        new Thread() {
            public void run() {
                isLoggedIn = SQLManager.getInstance().loadLoginState(PersonalCenterActiivty.this);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        final Intent startIntent = getIntent();
                        // The backup flow runs only when the launch intent carries the backups
                        // flag set to true; a missing extra or false goes straight to
                        // updateUserInfo.
                        if (startIntent != null && startIntent.hasExtra(AppConstants.backupsKey)) {
                            if(startIntent.getBooleanExtra(AppConstants.backupsKey, false)){
                            if (presenter != null) {
                                ((PersonalCenterPresenter) presenter).queryPaidStatus();
                            }
                            // The dialog is created once and shown only if it is not already
                            // showing, so a second resume does not stack dialogs.
                            if (loadingDialog == null) {
                                loadingDialog = new MessageDialog(PersonalCenterActiivty.this,getResources().getString(R.string.backubs_ing));
                            }
                            if (!loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                            // After 5000 ms the outcome is decided from backupSuccess as it stands
                            // then. The screen finishes on both outcomes, and onDestroy removes
                            // this callback if the screen is destroyed first.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    if(backupSuccess) {
                                    Toast.makeText(PersonalCenterActiivty.this,getResources().getString(R.string.backubs_success), Toast.LENGTH_LONG).show();
                                    // On success with a package extra, the named activity in that
                                    // package is started in a new task. Any failure to resolve or
                                    // start it is caught and logged, and the screen still
                                    // finishes.
                                    if (startIntent.hasExtra(AppConstants.pkgKey)) {
                                      String pkg = startIntent.getStringExtra(AppConstants.pkgKey);
                                        try {
                                            Intent intent = new Intent();
                                            ComponentName cn = new ComponentName(pkg,"com.godinsec.godinsec_private_space.boot.MainActivity");
                                              intent.setComponent(cn);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    }else{
                                        Toast.makeText(PersonalCenterActiivty.this,getResources().getString(R.string.backubs_error), Toast.LENGTH_LONG).show();
                                    }
                                    finish();
                                }
                            }, 5*1000);
                        }}
                        updateUserInfo();
                    }
                });
            };
        }.start();
    }

    private void updateUserInfo() {
        // Not logged in: the please-login label, the default avatar and the logout text are shown.
        // Logged in but with no stored UserInfo: the views are left as they are.
        if (!isLoggedIn) {
            accountLabel.setText(getResources().getString(R.string.please_login));
            accountIcon.setImageResource(R.mipmap.head_portrait_boy);
            accountNumber.setText(R.string.logout);
        } else {
            String number = "";
            UserInfo userInfo = SQLManager.getInstance().getUserInfo();
            if (null != userInfo) {
                String icon = userInfo.getPhoto_url();
                String nickName = userInfo.getNickname();
                number = userInfo.getNumber();

                userInfo.getGodin_id();
                String account = "";
                // Example: an 11-digit number is masked with arguments 1 and 9; an empty number
                // leaves the label blank.
                if (!StringUtils.isEmpty(number)) {
                    account = AppInfoUtils.maskString(1, number.length() - 2, number, "*");
                }
                accountNumber.setText(account);
                // The default portrait serves as the placeholder while the avatar URL loads.
                ImageLoader.with(this).load(icon).placeholder(R.mipmap.head_portrait_boy).into(accountIcon);
                if (!TextUtils.isEmpty(nickName)) {
                    accountLabel.setText(nickName);
                } else {
                    accountLabel.setText(getResources().getString(R.string.name_init));
                }
            }

        }
    }

    /**
     * Needs a ready network; offline, no request is made and the update dot keeps its last state.
     */
    private void fetchVersionInfo() {
        // Donot check version update when no network connection;
        if (NetworkUtils.isNetworkReady(this)) {
            ((PersonalCenterPresenter)presenter).checkAppUpdate();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.iv_vip:
                // Only members (vipStatus 1) get the expiry popup; a tap on a regular badge does
                // nothing.
                if(vipStatus == 1) {
                    showVipPopup(view);
                }
                break;
            case R.id.rl_system_message:
                startActivity(new Intent(PersonalCenterActiivty.this, SystemMessagesActivity.class));
                break;
            case R.id.account_icon:
            case R.id.account_label:
            case R.id.account_number:
                // When logged in, this opens the profile editor. Otherwise login starts with
                // LOGIN_REQUEST_CODE, and a RESULT_OK return reloads the VIP info.
                if (isLoggedIn) {
                    startActivity(new Intent(PersonalCenterActiivty.this, UserInfoActivity.class));
                } else {
                    // prompt login

                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("from",LOGIN_SOURCE_TAG);
                    startActivityForResult(intent, LOGIN_REQUEST_CODE);
                }
                break;
            case R.id.vip_item_layout:
                isLoggedIn = true;
                if(!isLoggedIn){
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("from",LOGIN_SOURCE_TAG);
                    startActivityForResult(intent, LOGIN_REQUEST_CODE);
                }else{
                    // The purchase result returns under BUY_VIP_REQUEST and updates the badge from
                    // its extras, without a new server query.
                    startActivityForResult(new Intent(this,BuyVipActivity.class),BUY_VIP_REQUEST);
                }
                break;
            case R.id.rl_app_manage:
                startActivity(new Intent(PersonalCenterActiivty.this, WhiteListActivity.class));
                break;
            case R.id.rl_update_version:
                ((PersonalCenterPresenter)presenter).openUpdatePage();
                break;
            case R.id.rl_wechat_detection:
                // The detection screen needs connectivity; offline, this only shows the
                // network-error toast.
                if(ConnectivityUtils.isNetworkAvailable()) {
                    startActivity(new Intent(PersonalCenterActiivty.this, WechatDetectionActivity.class));
                } else {
                    ToastUtils.showShort(getResources().getString(R.string.net_error1));
                }
                break;
            case R.id.rl_app_protocol:
                Intent intent = new Intent(PersonalCenterActiivty.this, AppProtocolActivity.class);
                // The protocol screen receives 3 as its "from" extra.
                intent.putExtra("from",3);
                startActivity(intent);
                break;

        }
    }

    private void showToast(String message) {
        toast.setText(message);
        toast.show();
    }


    /**
     * Handles the presenter's update-check messages. Case 1 shows the update dot only when
     * statuscode equals ShareCodes.CODE_000000 and the password-mode entry in "g_settings" is "1",
     * which is also the default when the entry is absent; it then stores the new version name and
     * download path in the application object. Any other status hides the dot with INVISIBLE,
     * keeping its space. Case 0 shows the version-fetch failure toast.
     */
    private final class VersionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    String statuscode = data.getString("statuscode");
                    String downLoadUrl = data.getString("downLoadPath");
                    String newVersion = data.getString("new_version");
                    SharedPreferences sp = getSharedPreferences(
                            "g_settings",
                    Context.MODE_WORLD_READABLE);
                    String password = sp.getString("com.godinsec.glauncher_password_mode", "1");
                    if (ShareCodes.CODE_000000.equals(statuscode)
                            && password.equals("1")) {
                        SettingsApplication.getInstance().setNewVersionName(newVersion);
                        SettingsApplication.getInstance().setNewVersionUrl(downLoadUrl);

                        updateHintView.setVisibility(View.VISIBLE);
                    } else {
                        updateHintView.setVisibility(View.INVISIBLE);
                    }

                    break;
                case 0:
                    Toast.makeText(PersonalCenterActiivty.this,
                            getResources().getString(R.string.getversion_fail), Toast.LENGTH_LONG)
                            .show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    @Override
    public void onVipInfo(VipInfoBean vipInfoBean) {
        // Counts as a member only when status is 1, remain_days is zero or more, and update_code
        // is 1. For example, remain_days 0 still counts and -1 does not; a null bean takes the
        // regular branch.
        if(null != vipInfoBean && vipInfoBean.getStatus() == 1  && vipInfoBean.getRemain_days() >=0
                && vipInfoBean.getUpdate_code() == 1) {
            vipStatus = 1;
            validTimeView.setVisibility(View.VISIBLE);
            // The expiry line is formatted as yyyy-MM-dd; the raw string is kept in validTime for
            // the popup.
            validTimeView.setText(AppInfoUtils.formatDate(vipInfoBean.getValid_time(),"yyyy-MM-dd"));
            vipIcon.setImageResource(R.mipmap.icon_personal_center_platinum_member);
            validTime = vipInfoBean.getValid_time();
        }else {
            vipStatus = 0;
            // The regular branch writes fixed text but does not change the view's visibility.
            validTimeView.setText("永久有效");
            vipIcon.setImageResource(R.mipmap.icon_personal_center_regular_member);
        }
    }

    @Override
    public void onVipStatus(boolean statusu) {
        backupSuccess = statusu;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled login or purchase leaves the screen as it is.
        if(Activity.RESULT_OK == resultCode){
            switch (requestCode){
                case LOGIN_REQUEST:
                    ((PersonalCenterPresenter)presenter).loadVipInfo();
                    break;
                case BUY_VIP_REQUEST:
                    // Both the data Intent and its extras must be present; without them the badge
                    // keeps its state.
                    if(null != data && null != data.getExtras()) {
                        int status = data.getIntExtra("status", 0);
                        // status defaults to 0 when absent, but Bundle.getInt also returns 0 for a
                        // missing remain_days, so status 1 without remain_days still counts as
                        // active.
                        if(status == 1  && data.getExtras().getInt("remain_days") >=0) {
                            vipStatus = 1;
                            validTimeView.setVisibility(View.VISIBLE);
                            validTimeView.setText(AppInfoUtils.formatDate(data.getExtras().getString("valid_time"),"yyyy-MM-dd"));
                            vipIcon.setImageResource(R.mipmap.icon_personal_center_platinum_member);
                            validTime = data.getExtras().getString("valid_time");
                        }else{
                            vipStatus = 0;
                            validTimeView.setText("永久有效");
                            vipIcon.setImageResource(R.mipmap.icon_personal_center_regular_member);
                        }
                    }
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The backup hand-off waiting on the handler does not outlive the screen.
        handler.removeCallbacksAndMessages(null);
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showVipPopup(View view){
        // Inflated with a null parent, so the popup's size comes from the WRAP_CONTENT values
        // below.
        View popview = LayoutInflater.from(this).inflate(R.layout.vip_pop, null);
        TextView validTimeText = (TextView) popview.findViewById(R.id.tv_valid_time);
        validTimeText.setText(getString(R.string.vip_valid_time2,AppInfoUtils.formatDate(validTime,"yyyy-MM-dd")));
        // The popup is focusable, so it takes key events and closes on back or on a touch outside
        // it. The ColorDrawable background is what lets outside touches dismiss it on older
        // platforms.
        PopupWindow showVipPopupWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
        showVipPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // PopupPositionUtils returns x and y, used as offsets from the window's top-left corner
        // through START|TOP.
        int[] calculatePopWindowPos = PopupPositionUtils.calculatePopupPosition(view, popview);
        showVipPopupWindow.showAtLocation(view, Gravity.START | Gravity.TOP,calculatePopWindowPos[0], calculatePopWindowPos[1]);
    }
}
