/*
 * Shows a web page whose address arrives in the "url" intent extra, and shows a bundled error page
 * instead whenever the network is down. onCreate finds the views, loads the page and then wires
 * the back button, which only closes the activity. When online, the page loads with JavaScript,
 * DOM storage and app cache switched on. The inner WebViewClient re-checks the network for each
 * link the page follows and cancels any load that hits a certificate error.
 */
package com.evmenia.vssq.ui.mvpmessages.view;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.evmenia.vssq.utils.NetworkUtils;
import com.melveza.R;

public class SMWebViewActivity extends Activity implements View.OnClickListener {    
    private WebView webView;
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sm_webview);
        initViews();
        loadPage();
        bindListeners();
    }

    private void initViews() {
         webView = (WebView) findViewById(R.id.webview);
         backButton = (ImageButton) findViewById(R.id.system_messages_back);
    }

    private void loadPage() {
        String url = getIntent().getStringExtra("url");
        // A missing or empty extra loads nothing, so the WebView stays blank.
        if (url != null && !"".equals(url)) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                // In the offline case neither the settings below nor the WebClient are applied, so
                // the error page runs with the WebView defaults.
                webView.loadUrl("file:///android_asset/networkerror/index.html");
            } else {
                webView.loadUrl(url);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);// 支持JavaScript脚本
                settings.setDefaultTextEncodingName("utf-8");               
                settings.setDomStorageEnabled(true);// 支持DOM StorageAPI                
                settings.setAppCacheEnabled(true);// 应用缓存api               
                settings.setBlockNetworkImage(false);// 不阻塞网络图片                
                settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持使用JS打开新窗口                
                webView.setWebViewClient(new WebClient());
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.system_messages_back:
            finish();
            break;
        default:
            break;
        }
    }

    private class WebClient extends WebViewClient {
        /**
         * Returning true tells the WebView this navigation was handled here. When offline, the
         * error page is loaded in place of the link. When online, the base class answer is
         * returned; WebViewClient's default is false, so the WebView loads the link itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean overWriting = true;
            if (!NetworkUtils.isNetworkAvailable(SMWebViewActivity.this)) {
                webView.loadUrl("file:///android_asset/networkerror/index.html");
            } else {
                overWriting = super.shouldOverrideUrlLoading(view, url);
            }
            return overWriting;
        }

        /**
         * Any SSL certificate error stops the load instead of letting it proceed.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }
}
