/*
 * Opens the ad link from EXTRA_URL in a JavaScript-enabled WebView, with a progress bar that
 * follows page loading. The binder made in onCreate fills the view fields, and onDestroy releases
 * it. Back steps through the WebView's history first. Only when no earlier page remains does it
 * start the launcher and finish this screen, so the screen leaves the back stack.
 */
package com.evmenia.vssq.view.oneself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evmenia.vssq.view.MainLaucherActivity;
import com.melveza.R;

/**
 * 开屏广告的落地页; back continues to the launcher.
 */
public class AdOneSelfSplahWebViewActivity extends Activity {
    /** the ad's app_link */
    public static final String EXTRA_URL = "url";

    WebView mWvOneselfWeb;
    ProgressBar mMyProgressBar;
    ImageButton mSystemMessagesBack;
    RelativeLayout mLlBack;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_oneself_web);
        // The view fields are used right after this line, so binding must come after
        // setContentView and before any field is touched.
        unbinder = new AdOneSelfSplahWebViewActivityUnbinder<>(this, Finder.ACTIVITY, this);

        mWvOneselfWeb.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // another app.
        mWvOneselfWeb.setWebViewClient(new WebViewClient());
        mWvOneselfWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mMyProgressBar.setProgress(newProgress);
                // At 100 the load is done and the bar is hidden. Any lower value, such as 40,
                // shows it again, so the bar comes back when a new page starts.
                mMyProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        mWvOneselfWeb.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.system_messages_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWvOneselfWeb.canGoBack()) {
            mWvOneselfWeb.goBack();
            return;
        }
        startActivity(new Intent(this, MainLaucherActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the bound views; the view fields must not be used after this.
        unbinder.unbind();
        super.onDestroy();
    }
}
