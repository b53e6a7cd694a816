package com.evmenia.vssq.view.oneself;

import app.core.ViewBinder;
import app.core.ViewFinder;

import butterknife.Unbinder;

/**
 * 绑定viewbinder类
 */
public final class NewWebViewActivity_ViewBinder implements ViewBinder<NewWebViewActivity> {
  /**
   * Each call builds a fresh unbinder. Keep it so that unbind can be called on it once, later.
   */
  @Override
  public Unbinder bind(ViewFinder finder, final NewWebViewActivity target, Object source) {
    return new NewWebViewActivityUnbinder<>(target, finder, source);
  }
}
