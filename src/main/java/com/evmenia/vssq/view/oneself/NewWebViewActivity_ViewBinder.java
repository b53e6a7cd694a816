/*
 * Butter Knife's entry point for binding a NewWebViewActivity. Each bind call builds a fresh
 * unbinder, which the caller must keep in order to undo the bindings.
 */
package com.evmenia.vssq.view.oneself;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 绑定viewbinder类
 */
public final class NewWebViewActivity_ViewBinder implements ViewBinder<NewWebViewActivity> {
  @Override
  public Unbinder bind(Finder finder, final NewWebViewActivity target, Object source) {
    return new NewWebViewActivityUnbinder<>(target, finder, source);
  }
}
