/*
 * Screen that runs a presenter check and shows its result. initView shows a loading dialog that
 * ignores back and schedules the presenter's check for two seconds later on the main-thread
 * handler. The presenter answers through ActionCallback, and both answers close the dialog first.
 * On success the screen shows a success image and appends the returned text to a message, and on
 * failure it shows an error image and an error message. Two download rows open web pages through a
 * view intent. onDestroy removes the pending check and closes the dialog.
 */
package com.evmenia.vssq.view;

import app.core.ActionCallback;
import app.core.MessageDialog;
import app.core.WechatCheckPresenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melveza.R;

/**
 * 检测微信
 */
public class WechatDetectionActivity extends MvpActivity<ActionCallback, WechatCheckPresenter> implements ActionCallback, View.OnClickListener {

    private LinearLayout newDownloadLayout;
    private LinearLayout oldDownloadLayout;
    private TextView accountText;
    private ImageView backImage;
    private ImageView resultImage;

    private MessageDialog loadingDialog;
    /**
     * Created while the activity is built on the main thread, so the delayed check also runs on
     * the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected WechatCheckPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_detection;
    }

    /**
     * Empty, because all start-up work, including the delayed check, is done in initView.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.image_back);
        resultImage = (ImageView) findViewById(R.id.iv_detection_result);
        accountText = (TextView) findViewById(R.id.tv_detection_account);
        newDownloadLayout = (LinearLayout) findViewById(R.id.ll_down_new);
        oldDownloadLayout = (LinearLayout) findViewById(R.id.ll_down_old);
        backImage.setOnClickListener(this);
        newDownloadLayout.setOnClickListener(this);
        oldDownloadLayout.setOnClickListener(this);
        if (loadingDialog == null) {
            loadingDialog = new MessageDialog(this, getResources().getString(R.string.detection_ing));
        }
        loadingDialog.show();
        // The listener returns true for back, so the user cannot dismiss the dialog while the
        // check runs; other keys get the default handling.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // The check runs 2000 ms after the dialog appears; if the screen is destroyed before then,
        // onDestroy removes the pending run.
        if (presenter != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.checkWechatVersion();
                }
            }, 2000);
        }
    }

    protected WechatCheckPresenter newPresenter() {
        return new WechatCheckPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.ll_down_new:
                // Both download rows send an ACTION_VIEW intent with a web address, and the system
                // hands it to an app that can open that address.
                Intent intentNew = new Intent();
                intentNew.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse("https://weixin.qq.com/");
                intentNew.setData(contentUrl);
                startActivity(intentNew);
                break;
            case R.id.ll_down_old:
                Intent intentOld = new Intent();
                intentOld.setAction(Intent.ACTION_VIEW);
                Uri contentUrlOld = Uri.parse("https://www.lanzous.com/b335394/");
                intentOld.setData(contentUrlOld);
                startActivity(intentOld);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delayed check does not run for a screen that is gone.
        handler.removeCallbacksAndMessages(null);
        // Dismissing here stops a dialog that is still showing from outliving the activity's
        // window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onActionWithText(String text) {
        // Dismissing and clearing the field make any later result or onDestroy skip the dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        resultImage.setImageResource(R.mipmap.detection_success);
        // The text from the presenter is appended to the success prefix from the string resources.
        accountText.setText(getResources().getString(R.string.wechat_detection_success) + text);
    }

    @Override
    public void onActionFailed() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        resultImage.setImageResource(R.mipmap.detection_error);
        accountText.setText(getResources().getString(R.string.wechat_detection_error));
    }
}
