/*
 * Screen where the user names a new clone before it is made. It fills in a default name from the
 * next free launcher number and limits input with a text watcher. When the network is up, the make
 * button starts MakingFsActivity with the trimmed name. The screen publishes itself through a
 * static weak reference so MakingFsActivity can finish it, and it also finishes when an action 3
 * AppEvent arrives on the bus. The help button opens a web page in NewWebViewActivity.
 */
package com.evmenia.vssq.view;

import app.core.EventStatistics;
import app.core.TaskHandlerThread;
import app.core.UserDefinedPresenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evmenia.vssq.bean.AppEvent;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.utils.NetworkUtils;
import com.evmenia.vssq.view.oneself.NewWebViewActivity;
import com.evmenia.vssq.widget.EditTextTextWatcher;
import com.melveza.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义分身
 */

public class UserDefinedActivity extends MvpActivity<UserDefinedView, UserDefinedPresenter> implements View.OnClickListener,
        UserDefinedView {

    /**
     * Weak, so the static field does not keep a destroyed screen alive; callers must check both
     * the reference and its get() result for null.
     */
    public static WeakReference<UserDefinedActivity> currentInstance = null;

    private EditText nameInput;
    private Toast toast;

    @Override
    protected UserDefinedPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate returns, so the reference is not yet published while initView
        // and initData run.
        currentInstance = new WeakReference<>(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userdefined;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        // The number is returned as a string, and parseInt throws if it is not a plain integer.
        // Zero or less leaves the field empty, while "2", for example, gives the prefix followed
        // by 2.
        String nextNumber = SQLManager.getInstance().nextFreeLauncherNumber();
        if (Integer.parseInt(nextNumber) > 0) {
            nameInput.setText("V商助手" + nextNumber);
        }
        String name = nameInput.getText().toString();
        // Moves the cursor to the end of any default text.
        nameInput.setSelection(name.length());
        nameInput.addTextChangedListener(new EditTextTextWatcher(nameInput, 10));
    }

    @Override
    protected void initView() {
        nameInput = (EditText) findViewById(R.id.et_name);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent appEvent) {
        switch (appEvent.getAction()) {
            // After finishing, control falls through to the empty default case.
            case 3:
                finish();
            default:
                break;
        }
    }

    protected UserDefinedPresenter newPresenter() {
        return new UserDefinedPresenter();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 点击分身
     */
    public void clickMaking(View view) {
        // The page view is logged and the make message is sent before any check, so both happen
        // even when the name is empty or the network is down.
        EventStatistics.getInstance().logPageView("kszz_fs");
        TaskHandlerThread.getHandler().sendEmptyMessage(TaskHandlerThread.MSG_MAKE);
        boolean isNetConnetcted = NetworkUtils.isNetworkConnected(this);
        if (isNetConnetcted) {  //如果网络连接
            String name = nameInput.getText().toString().trim();
            // The name is trimmed first, so a name of only spaces counts as empty.
            if (TextUtils.isEmpty(name)) {
                showToast("请输入分身名称！");
            } else {
                Intent intent = new Intent(UserDefinedActivity.this, MakingFsActivity.class);
                intent.putExtra("app_name", name);
                startActivity(intent);
            }
        } else {//网络也不连接
            showToast("请检查网络连接！");
        }
    }

    public void doHelp(View view) {
        Intent intent = new Intent(UserDefinedActivity.this, NewWebViewActivity.class);
        intent.putExtra("HELP", "is_help");
        intent.putExtra("URL", "https://docs.example/assistant/guide");
        startActivity(intent);
    }


    private void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();

    }
}
