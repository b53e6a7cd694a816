/*
 * Loads the page named by the "URL" extra in a JavaScript-enabled WebView, with a progress bar
 * that follows loading, and can offer a customer-service entry. Clicks on the back view and on
 * that entry both arrive in onViewClicked. Back first steps through the WebView's history and then
 * only finishes, so control returns to whatever started this screen instead of opening another
 * one.
 */
package com.evmenia.vssq.view.oneself;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evmenia.vssq.bean.GroupInfo;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.utils.ToastUtils;
import com.melveza.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Shows the page of the "URL" extra (the help guide). With "HELP" the customer-service entry shows
 * the community group number.
 */
public class NewWebViewActivity extends Activity {

    WebView mWvOneselfWeb;
    ProgressBar mMyProgressBar;
    ImageButton mSystemMessagesBack;
    RelativeLayout mLlBack;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_web_view);
        // The served ButterKnife 8.1.0 looks for "$$ViewBinder" classes, so the binder is run directly.
        unbinder = new NewWebViewActivity_ViewBinder().bind(Finder.ACTIVITY, this, this);
        // Any non-null value of "HELP" shows the entry; its content is never read.
        if (getIntent().getStringExtra("HELP") != null) {
            findViewById(R.id.tv_customer_service).setVisibility(View.VISIBLE);
        }
        mWvOneselfWeb.getSettings().setJavaScriptEnabled(true);
        mWvOneselfWeb.setWebViewClient(new WebViewClient());
        mWvOneselfWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mMyProgressBar.setProgress(newProgress);
                // The bar is visible below 100 and gone at 100, so it appears again whenever a new
                // page starts loading.
                mMyProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        mWvOneselfWeb.loadUrl(getIntent().getStringExtra("URL"));
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.system_messages_back:
                onBackPressed();
                break;
            case R.id.tv_customer_service:
                // The group record is read at click time. If none is stored, the user gets the
                // customer_service_none text instead of a group number.
                GroupInfo group = SQLManager.getInstance().getQqGroupInfo(1);
                ToastUtils.showShort(group != null ? getString(R.string.customer_service_group, group.getGroup_number())
                        : getString(R.string.customer_service_none));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWvOneselfWeb.canGoBack()) {
            mWvOneselfWeb.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound view fields, which must not be used afterwards.
        unbinder.unbind();
    }
}
