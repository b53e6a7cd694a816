/*
 * Base activity for the screens. onCreate sets the layout and creates the presenter, then attaches
 * this activity as the presenter's view if the presenter is not null. It then calls initView
 * before initData, so subclasses can use both their views and the presenter in initData. It also
 * reports pause and resume to the analytics agent and tells the push agent the app has started.
 */
package com.evmenia.vssq.view;

import app.core.WeakViewPresenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * MVP 基类
 */
public abstract class MvpActivity<V, T extends WeakViewPresenter<V>> extends Activity {

    protected T presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        PushAgent.getInstance(this).onAppStart();
        presenter = createPresenter();
        //noinspection unchecked
        if (null != presenter) presenter.attachView((V) this);
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract T createPresenter();
}
