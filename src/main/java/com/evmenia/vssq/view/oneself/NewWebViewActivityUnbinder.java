/*
 * Binds the web page screen's views into a NewWebViewActivity. Clicks on the back button and on
 * the customer service label go to the activity's single onViewClicked, which must tell them apart
 * by the view passed in. The constructor does every lookup and listener setup. unbind clears the
 * four fields and both listeners, and only once.
 */
package com.evmenia.vssq.view.oneself;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melveza.R;

/**
 * 解除绑定的类
 */
public class NewWebViewActivityUnbinder<T extends NewWebViewActivity> implements Unbinder {
    protected T target;

    /**
     * Both references exist only so unbind can remove the listeners, since each anonymous listener
     * captures target.
     */
    private View customerServiceView;
    private View systemMessagesBackView;

    public NewWebViewActivityUnbinder(final T target, Finder finder, Object source) {
        this.target = target;

        target.mWvOneselfWeb = finder.findRequiredViewAsType(source, R.id.wv_oneselfWeb, "field 'mWvOneselfWeb'", WebView.class);
        target.mMyProgressBar = finder.findRequiredViewAsType(source, R.id.myProgressBar, "field 'mMyProgressBar'", ProgressBar.class);
        View view = finder.findRequiredView(source, R.id.system_messages_back, "field 'mSystemMessagesBack' and method 'onViewClicked'");
        target.mSystemMessagesBack = finder.<ImageButton>castView(view, R.id.system_messages_back, "field 'mSystemMessagesBack'");
        systemMessagesBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLlBack = finder.findRequiredViewAsType(source, R.id.ll_back, "field 'mLlBack'", RelativeLayout.class);
        // The customer service label gets no field in the activity and is looked up only to
        // receive the click handler. Reusing view is harmless because the back button's reference
        // was already saved.
        view = finder.findRequiredView(source, R.id.tv_customer_service, "method 'onViewClicked'");
        customerServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWvOneselfWeb = null;
        target.mMyProgressBar = null;
        target.mSystemMessagesBack = null;
        target.mLlBack = null;

        // Listeners are removed before the references are dropped; otherwise later clicks would
        // still call onViewClicked on an activity whose fields are now null.
        systemMessagesBackView.setOnClickListener(null);
        systemMessagesBackView = null;
        customerServiceView.setOnClickListener(null);
        customerServiceView = null;

        this.target = null;
    }
}
