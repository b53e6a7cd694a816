/*
 * Gives each screen the same lifecycle frame. The layout is set first so its views exist, and the
 * presenter from createPresenter is attached before the init hooks so they can use it. Analytics
 * sessions follow resume and pause, and the presenter is detached on destroy.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Base Activity: sets the layout, attaches the presenter, then initView, initData, initListeners.
 */
public abstract class BaseActivity extends Activity {

    protected WeakPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Push handling is started each time a screen is created.
        PushAgent.getInstance(this).onAppStart();
        presenter = createPresenter();
        //noinspection unchecked
        if (null != presenter) presenter.attachView(this);
        initView();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) presenter.detachView();
    }

    /**
     * May return null; then neither attach nor detach happens.
     */
    protected abstract WeakPresenter createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListeners();
}
