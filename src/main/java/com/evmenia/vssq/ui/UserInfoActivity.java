/*
 * Lets a logged-in user edit the nickname and avatar. Current values come from SQLManager. A
 * picked image goes through CropImageActivity and is then downsampled and re-encoded as PNG. The
 * confirm button sends the nickname and photo to the server on a worker thread, or, when offline,
 * parks them in preferences and closes. ServerRequest is handed handler, whose message codes
 * decide the outcome: 1 saves the new values locally and closes, 2 clears all login data and
 * closes, and CODE_40013 shows an upload-failure toast.
 */
package com.evmenia.vssq.ui;

import core.ImageLoader;
import app.core.SystemInfo;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.cropImage.CropImageActivity;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.utils.NetworkUtils;
import com.evmenia.vssq.utils.NetworkHelper;
import com.evmenia.vssq.utils.AppInfoUtils;
import com.evmenia.vssq.utils.PrefsManager;
import com.evmenia.vssq.utils.ServerRequest;
import com.evmenia.vssq.utils.RequestCodes;
import com.evmenia.vssq.utils.OrderedStringMap;
import com.evmenia.vssq.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.melveza.R;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * The request codes chain: the picker's result under 3 starts the cropper, whose result under
     * 4 carries the cropped bytes.
     */
    private static final int PICK_IMAGE_REQUEST = 3;
    private static final int CROP_IMAGE_REQUEST = 4;
    private RoundImageView avatarView;
    private EditText nicknameEdit;
    private String phoneNumber;
    private RelativeLayout rootLayout;
    /**
     * Null until an image is cropped; after that it holds the PNG bytes that buildRequestParams
     * encodes into the photo field.
     */
    private byte[] avatarBytes;
    /**
     * The downsampled cropped image; a thumbnail is saved only when it is set.
     */
    private Bitmap avatarBitmap;
    private OrderedStringMap requestParams;
    private ServerRequest httpTask;
    /**
     * Base64 of the last built photo, or null when no image was cropped on this visit; also
     * written to SOURCE_TEMP when offline.
     */
    private String encodedPhoto;
    private RelativeLayout headImageLayout;
    private SharedPreferences preferences;
    UserInfo userInfo;

    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case RequestCodes.CODE_40013:

                    // The upload was refused; the screen stays open, so the user can retry.
                    Toast.makeText(UserInfoActivity.this,getResources().getString(R.string.upload_fail),Toast.LENGTH_SHORT).show();

                    break;
                case 1:
                    // path stays null when no new image was chosen, so photo_url is left out of
                    // the update.
                    String path = null;
                    if(avatarBitmap!=null)
                    {
                        path = AppInfoUtils.saveThumbnail(UserInfoActivity.this, avatarBitmap, System.currentTimeMillis());
                    }

                    ContentValues values = new ContentValues();
                    if(path !=null) {
                        values.put("photo_url", path);
                    }
                    values.put("nickname",nicknameEdit.getText().toString());
                    SQLManager sqlmanager = SQLManager.getInstance();
                    // userInfo must be non-null here; it is loaded in onCreate.
                    sqlmanager.updateUserInfoByGodinId(values, userInfo.getGodin_id());

                    // The same path and nickname are recorded again under the keys "e" and "c"
                    // through insertRemoteRecord.
                    ContentValues contentValues = new ContentValues();
                    if(path !=null) {
                        contentValues.put("e", path);
                    }

                    contentValues.put("c", nicknameEdit.getText().toString());
                    sqlmanager.insertRemoteRecord(contentValues);
                    finish();
                    break;

                case 2:
                    // Logout path: the login flag is set false and the stored photo URL and
                    // virtual_info are emptied; then user info and remote records are deleted from
                    // the database.
                    PrefsManager.getPrivacyPreferences().edit().putBoolean("ISLOGIN", false).commit();
                    PrefsManager.getPrivacyPreferences().edit().putString("PHOTO_URL", "").commit();
                    preferences.edit().putString("virtual_info", "").commit();
                    SQLManager  sqlManager = SQLManager.getInstance();
                    sqlManager.clearUserInfo();
                    sqlManager.deleteRemoteRecords();

                    Toast.makeText(UserInfoActivity.this,getResources().getString(R.string.reLogin),Toast.LENGTH_SHORT).show();

                    // finish is called from a worker thread after a 500 ms pause, so the screen
                    // closes shortly after the reLogin toast appears.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Thread.sleep(500);
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // Registers this start with PushAgent; onResume and onPause report to MobclickAgent.
        PushAgent.getInstance(this).onAppStart();

        requestParams = new OrderedStringMap();
        headImageLayout = (RelativeLayout) findViewById(R.id.head_image);
        preferences = getSharedPreferences("test59", MODE_PRIVATE);

        // May be null. initViews and loadUserInfo both read it, so it is fetched before either
        // runs.
        userInfo = SQLManager.getInstance().getUserInfo();

        initViews();

        loadUserInfo();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 构建设置用户信息的请求参数
     */
    private void buildRequestParams() {

        // The map is reused between confirms, so it is emptied before refilling.
        requestParams.clear();
        // A missing GODIN_ID is sent as the literal text "null".
        requestParams.put("godin_id", PrefsManager.getPrivacyPreferences().getString("GODIN_ID", "null"));
        requestParams.put("imei", SettingsApplication.getInstance().getDeviceId2());
        requestParams.put("app_version", SystemInfo.getVersionName(this));
        requestParams.put("nick_name", nicknameEdit.getText().toString());

        if(null != avatarBytes) {
            // NO_WRAP keeps the Base64 on one line, with no line breaks inside the JSON value.
            encodedPhoto = Base64.encodeToString(avatarBytes, Base64.NO_WRAP);
            requestParams.put("photo", encodedPhoto);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.userinfo_main);
        nicknameEdit = (EditText) findViewById(R.id.nick);
        nicknameEdit.setSelection(0);
        avatarView = (RoundImageView) findViewById(R.id.iv_photo);
        avatarView.setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.affirm).setOnClickListener(this);
        // Without stored user info, the number field keeps its layout text.
        if(null != userInfo) {
            phoneNumber = userInfo.getNumber();
            ((TextView) findViewById(R.id.local)).setText(phoneNumber);
        }
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Strips disallowed characters as the user types. The setText call fires this
                // watcher again, but the second pass finds nothing to remove and stops. Example:
                // typing "Tom_99!" becomes "Tom99", with the cursor moved to the end.
                String str = s.toString();
                String filtered = filterNickname(s.toString());
                if (!str.equals(filtered)) {
                    nicknameEdit.setText(filtered);
                    nicknameEdit.setSelection(nicknameEdit.getText()
                            .toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                EditText editText = (EditText) view;
                // The hint is parked in the view's tag while the field is focused and put back on
                // blur, so no hint shows during editing.
                if (!hasFocus) {
                    editText.setHint(editText.getTag().toString());
                } else {
                    editText.setTag(editText.getHint().toString());
                    editText.setHint(null);
                }
            }
        });

        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the background while the nickname has focus moves focus to the root,
                // hides the keyboard and consumes the touch; otherwise the touch passes on.
                if (nicknameEdit.hasFocus()) {
                    rootLayout.setFocusable(true);
                    rootLayout.setFocusableInTouchMode(true);
                    rootLayout.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    return true;
                }

                return false;
            }

        });
    }


    /**
     * 昵称过滤
     *
     * @throws java.util.regex.PatternSyntaxException
     */
    public String filterNickname(String str) throws PatternSyntaxException {
        // 只允许字母、数字和汉字
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        // The class keeps ASCII letters, digits and CJK ideographs from U+4E00 to U+9FA5;
        // everything else, including spaces and punctuation, is removed.
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        // Example: "李 a-1" gives "李a1"; input made only of symbols gives an empty string.
        return matcher.replaceAll("").trim();
    }

    private void loadUserInfo() {
        String icon = null;// 头像图片地址
        if(null != userInfo) {
            icon = userInfo.getPhoto_url();
        }
        // A null icon still goes to the loader, which leaves the default portrait as the
        // placeholder.
        ImageLoader.with(this).load(icon).placeholder(R.mipmap.head_portrait_boy).into(avatarView);
        // A null nickname shows the default name, which the user can then edit and submit.
        if(userInfo != null && userInfo.getNickname() != null) {
            nicknameEdit.setText(userInfo.getNickname());
        }else {
            nicknameEdit.setText(getResources().getString(R.string.name_init));
        }
        // Places the cursor at the end, so typing appends.
        nicknameEdit.setSelection(nicknameEdit.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;

            case R.id.affirm:
                // A blank or whitespace-only nickname is refused with a toast and nothing is
                // saved.
                if (nicknameEdit.getText().toString().trim().length() <= 0 || "".equals(nicknameEdit.getText().toString().trim())) {
                    Toast.makeText(this, getResources().getString(R.string.nickname_notnull), Toast.LENGTH_SHORT).show();
                } else {
                    // Offline, the parameters are built only to produce encodedPhoto; the screen
                    // then closes without a request. With no new photo, encodedPhoto is null, and
                    // putString with null removes SOURCE_TEMP.
                    if (!NetworkUtils.isNetworkReady(this)) {
                        // Kept for NetWorkBroadcastReceiver, which sends it when the network returns
                        buildRequestParams();
                        PrefsManager.getPrefs().edit().putString("NICKNAME_TEMP", nicknameEdit.getText().toString())
                                .putString("SOURCE_TEMP", encodedPhoto).commit();
                        finish();
                    }else{
                        buildRequestParams();
                        String request = NetworkHelper.buildJsonObject(requestParams);
                        StringBuilder sBuilder = new StringBuilder();
                        sBuilder.append("https://server.example").append("/assistant/api/v1.0/").append(
                                "SetUserInfo");

                        // The request is sent on a new thread because Android forbids network
                        // calls on the main thread; handler is handed to the request for its
                        // result.
                        httpTask = new ServerRequest(request, sBuilder
                                .toString(), handler, 2);

                        new Thread() {
                            @Override
                            public void run() {
                                httpTask.sendRequest();
                            }
                        }.start();
                    }
                }
                break;

            case R.id.iv_photo:
                Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
                pickImageIntent.setType("image/*");
                pickImageIntent.putExtra("real_app", true);
                startActivityForResult(pickImageIntent, PICK_IMAGE_REQUEST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a null data Intent stops here; the result code is not checked, so any result that
        // carries data goes on.
        if (data == null)
            return;

        switch (requestCode) {
            case PICK_IMAGE_REQUEST:
                if (null != data && null != data.getData()) {
                    Intent cropImageIntent = new Intent(this,CropImageActivity.class);
                    // The cropper receives the picked image's Uri and replies under
                    // CROP_IMAGE_REQUEST.
                    cropImageIntent.setData(data.getData());
                    startActivityForResult(cropImageIntent, CROP_IMAGE_REQUEST);
                }
                break;
            case CROP_IMAGE_REQUEST:
                if(null != data){

                    avatarBytes = data.getByteArrayExtra("crop_bytes");

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The first pass reads only the dimensions; the sample size for a 100x100
                    // target is then applied in the second, real decode. Example: a sample size of
                    // 4 turns an 800x800 crop into 200x200.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length, opts);
                    //resize the bitmap to and set the sample size
                    opts.inSampleSize = CropImageActivity.calculateInSampleSize(opts, 100, 100);
                    opts.inJustDecodeBounds = false;
                    avatarBitmap = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length,opts);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 90 has no effect. The re-encoded bytes
                    // replace the cropped ones and are what gets uploaded.
                    avatarBitmap.compress(Bitmap.CompressFormat.PNG,90,baos);
                    avatarBytes = baos.toByteArray();
                    // The preview loads from the new bytes; nothing is saved until the confirm
                    // request succeeds.
                    ImageLoader.with(this).load(avatarBytes).placeholder(R.mipmap.head_portrait_boy).into(avatarView);
                }

                break;

        }
    }

}
