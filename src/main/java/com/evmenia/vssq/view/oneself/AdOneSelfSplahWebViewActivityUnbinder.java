/*
 * Binds the web page screen's views into an AdOneSelfSplahWebViewActivity and sends the back
 * button's clicks to the activity's onViewClicked. All lookups and the listener setup happen once,
 * in the constructor. unbind nulls the four fields, detaches the click listener and throws if it
 * is called again.
 */
package com.evmenia.vssq.view.oneself;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.melveza.R;

/**
 * 解除绑定类
 */
public class AdOneSelfSplahWebViewActivityUnbinder<T extends AdOneSelfSplahWebViewActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener, whose anonymous class holds the target and would
   * otherwise keep the activity reachable from the view.
   */
  private View systemMessagesBackView;

  public AdOneSelfSplahWebViewActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.mWvOneselfWeb = finder.findRequiredViewAsType(source, R.id.wv_oneselfWeb, "field 'mWvOneselfWeb'", WebView.class);
    target.mMyProgressBar = finder.findRequiredViewAsType(source, R.id.myProgressBar, "field 'mMyProgressBar'", ProgressBar.class);
    // The view is looked up once, untyped, so the same instance can both be cast into the field
    // and receive the click listener.
    View view = finder.findRequiredView(source, R.id.system_messages_back, "field 'mSystemMessagesBack' and method 'onViewClicked'");
    target.mSystemMessagesBack = finder.castView(view, R.id.system_messages_back, "field 'mSystemMessagesBack'");
    systemMessagesBackView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so one tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlBack = finder.findRequiredViewAsType(source, R.id.ll_back, "field 'mLlBack'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWvOneselfWeb = null;
    target.mMyProgressBar = null;
    target.mSystemMessagesBack = null;
    target.mLlBack = null;

    systemMessagesBackView.setOnClickListener(null);
    systemMessagesBackView = null;

    this.target = null;
  }
}
