package com.evmenia.vssq.view;

import app.core.dj;
import app.core.do_;

import butterknife.Unbinder;

public final class AppProtocolActivity_ViewBinder implements do_<AppProtocolActivity> {
    @Override
    public Unbinder a(dj finder, AppProtocolActivity target, Object source) {
        // Each call returns a new AppProtocolActivityBinder for the given target and source.
        return new AppProtocolActivityBinder<>(target, finder, source);
    }
}
