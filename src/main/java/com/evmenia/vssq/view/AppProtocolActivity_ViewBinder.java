/*
 * Lets ButterKnife bind AppProtocolActivity by creating an AppProtocolActivityBinder for the
 * target, finder and source and returning it as the Unbinder.
 */
package com.evmenia.vssq.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AppProtocolActivity_ViewBinder implements ViewBinder<AppProtocolActivity> {
    @Override
    public Unbinder bind(Finder finder, AppProtocolActivity target, Object source) {
        return new AppProtocolActivityBinder<>(target, finder, source);
    }
}
