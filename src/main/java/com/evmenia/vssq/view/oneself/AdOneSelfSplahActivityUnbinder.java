/*
 * Binds the seven views of the ad splash screen's layout into fields of an AdOneSelfSplahActivity,
 * then clears them again. The constructor does every lookup at once through the Butter Knife
 * Finder. unbind reverses that and can succeed only once.
 */
package com.evmenia.vssq.view.oneself;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evmenia.vssq.widget.CanJumpSkipView;
import com.evmenia.vssq.widget.GifView;
import com.melveza.R;

/**
 * 广告Activity 解除绑定类
 */
public class AdOneSelfSplahActivityUnbinder<T extends AdOneSelfSplahActivity> implements Unbinder {
  /**
   * Non-null while the bindings are live. unbind sets it to null, and that is how a second unbind
   * call is detected.
   */
  protected T target;

  public AdOneSelfSplahActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: if the ID is absent from source or the view is not of the stated
    // class, Butter Knife throws, and the quoted field description appears in the error.
    target.mSkipView = finder.findRequiredViewAsType(source, R.id.skip_view, "field 'mSkipView'", CanJumpSkipView.class);
    target.mOneselfAd = finder.findRequiredViewAsType(source, R.id.oneself_ad, "field 'mOneselfAd'", ImageView.class);
    target.mTvSource = finder.findRequiredViewAsType(source, R.id.tv_source, "field 'mTvSource'", ImageView.class);
    target.mIconLoading = finder.findRequiredViewAsType(source, R.id.icon_loading, "field 'mIconLoading'", GifView.class);
    target.mIvIcon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mRemoveAds = finder.findRequiredViewAsType(source, R.id.remove_ads, "field 'mRemoveAds'", TextView.class);
    target.mIncludeLoading = finder.findRequiredViewAsType(source, R.id.include_loading, "field 'mIncludeLoading'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is read into a local first, so the fields below are cleared on the instance that
    // was bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSkipView = null;
    target.mOneselfAd = null;
    target.mTvSource = null;
    target.mIconLoading = null;
    target.mIvIcon = null;
    target.mRemoveAds = null;
    target.mIncludeLoading = null;

    this.target = null;
  }
}
