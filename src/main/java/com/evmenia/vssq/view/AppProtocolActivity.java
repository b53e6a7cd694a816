/*
 * Displays a protocol text fetched from the server. The "from" extra picks the title and the
 * request category. The request runs on a cached thread pool and its reply is applied on the UI
 * thread. Only for a from value of 2 are the have-read checkbox and button shown. Checking the box
 * lets the button open UserDefinedActivity, store a preference keyed by the version name and close
 * this screen.
 */
package com.evmenia.vssq.view;

import app.core.EventStatistics;
import app.core.ShareCodes;
import app.core.ThreadPools;
import app.core.VipServiceProtocolRequest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.internal.Finder;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.GetProtocolRequest;
import com.evmenia.vssq.net.bean.VipServiceProtocolResponse;
import com.evmenia.vssq.utils.StringUtils;
import com.evmenia.vssq.utils.ToastUtils;
import com.evmenia.vssq.utils.WebSharedPrefs;
import com.melveza.R;

import java.io.IOException;

import org.json.JSONException;

public class AppProtocolActivity extends Activity {

    @BindView(R.id.image_back)
    ImageButton mImageBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_protocol)
    TextView mTvProtocol;
    @BindView(R.id.tv_read)
    TextView mTvRead;
    @BindView(R.id.cb_have_read)
    CheckBox mCbHaveRead;
    @BindView(R.id.tv_button)
    TextView mTvButton;
    /**
     * 是否已勾选已读.
     */
    private boolean haveRead = false;

    /**
     * The caller's "from" extra; it stays 3 when there is no intent or no extra.
     */
    private int fromType = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_protocol);
        // The served ButterKnife 8.1.0 looks for "$$ViewBinder" classes, so the binder is run directly.
        new AppProtocolActivity_ViewBinder().bind(Finder.ACTIVITY, this, this);

        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getIntExtra("from", 3);
        }

        // Value 0 gets the VIP service terms title; every other value, including the default 3,
        // gets the app protocol title.
        if (fromType == 0) {
            mTvTitle.setText(getResources().getString(R.string.vip_service_terms));
        } else {
            mTvTitle.setText(getResources().getString(R.string.app_protocol));
        }

        final GetProtocolRequest request = new GetProtocolRequest();
        request.setApp_version(SettingsApplication.getInstance().getVersionName());
        request.setImei(SettingsApplication.getInstance().getDeviceId2());

        // The default 3 is sent as category 2, the same as an explicit 2; any other value is sent
        // unchanged.
        if (fromType == 3) {
            request.setCategory(2);
        } else {
            request.setCategory(fromType);
        }

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                VipServiceProtocolRequest protocolRequest = new VipServiceProtocolRequest(request);
                try {
                    // Blocking network call, which is why it runs on the pool rather than on the
                    // UI thread.
                    final VipServiceProtocolResponse response = protocolRequest.call();
                    // Views may only be changed on the UI thread, so the result is handed back
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null && response.getHead() != null) {
                                // Only a status code equal to ShareCodes.CODE_000000 fills the
                                // text, and only when the body holds non-empty content.
                                if (ShareCodes.CODE_000000.equals(response.getHead().getStatuscode())) {
                                    if (response.getBody() != null && !StringUtils.isEmpty(response.getBody().getContent())) {
                                        mTvProtocol.setText(response.getBody().getContent());
                                        // The have-read controls appear for a from value of 2
                                        // alone. For the default 3 they stay hidden, even though
                                        // the same category is requested.
                                        if (fromType == 2) {
                                            mTvRead.setVisibility(View.VISIBLE);
                                            mCbHaveRead.setVisibility(View.VISIBLE);
                                            mTvButton.setVisibility(View.VISIBLE);
                                        } else {
                                            mTvRead.setVisibility(View.GONE);
                                            mCbHaveRead.setVisibility(View.GONE);
                                            mTvButton.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (!StringUtils.isEmpty(response.getHead().getStatuscode())) {
                                        // Any other non-empty status code is recorded as a
                                        // page-view event named NetProtocolEvent_ser_pro_ followed
                                        // by that code.
                                        EventStatistics.getInstance().logPageView("NetProtocolEvent_ser_pro_" + response.getHead().getStatuscode());
                                    }
                                }
                            }
                        }
                    });
                } catch (IOException | JSONException e) {
                    // A failed call or an unreadable reply leaves the text empty, and the user is
                    // told why.
                    e.printStackTrace();
                    ToastUtils.showShort(getString(R.string.net_erroe));
                }
            }
        });
    }

    @OnClick({R.id.image_back, R.id.cb_have_read, R.id.tv_button, R.id.image_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.cb_have_read:
               // Read from the checkbox rather than toggled, so haveRead always matches its
               // checked state.
               haveRead = mCbHaveRead.isChecked();
                if (haveRead) {
                    // The button background changes to show whether a tap will go through.
                    mTvButton.setBackground(getResources().getDrawable(R.drawable.dialog_right_btn));
                } else {
                    mTvButton.setBackground(getResources().getDrawable(R.drawable.dialog_left_btn));
                }
                break;
            case R.id.tv_button:
                // The button does nothing until the checkbox has been checked.
                if (haveRead) {
                    startActivity(new Intent(this, UserDefinedActivity.class));
                    // Stores false under a key that is the current version name, so the value
                    // belongs to this version only.
                    WebSharedPrefs.putBoolean(SettingsApplication.getInstance().getVersionName(), false);
                    finish();
                }
                break;
            // image_menu is listed for this handler but has no case, so its clicks do nothing.
            default:
        }
    }

}
