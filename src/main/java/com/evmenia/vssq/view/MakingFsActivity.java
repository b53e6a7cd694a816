/*
 * Screen that makes a clone. It shows a loading animation and asks the presenter for a download
 * URL for the name passed in the app_name extra. When the URL arrives, it queues that URL with the
 * presenter. Later progress comes back as AppEvent messages on the EventBus. Depending on the
 * action, the screen either finishes with a toast, closes the naming screen and installs the APK,
 * or posts action 3 and then finishes. The activity registers on the bus in initData, and in
 * onDestroy it cancels the presenter and unregisters.
 */
package com.evmenia.vssq.view;

import app.core.AvatarPresenter;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.Toast;

import com.evmenia.vssq.bean.AppEvent;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;
import com.evmenia.vssq.utils.AppInfoUtils;
import com.evmenia.vssq.utils.StringUtils;
import com.evmenia.vssq.widget.GifView;
import com.melveza.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 制作分身
 */
public class MakingFsActivity extends MvpActivity<AppUrlView, AvatarPresenter> implements AppUrlView {
    private static final String TAG = "MakingFsActivity";

    private GifView gifView;
    private Toast toast;

    @Override
    protected AvatarPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_makingfs;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void initData() {
        // Registered before the fetch starts, so events posted during the request can reach this
        // screen.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // If the extra is missing, null is passed on to the presenter unchanged.
        String appName = intent.getStringExtra("app_name");
        presenter.fetchAvatarUrl(appName);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initView() {
        gifView = (GifView) findViewById(R.id.gv_gif);
        gifView.setMovieResource(R.drawable.makingfs_loading);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the screen here; closing is left to the presenter's dialog.
        presenter.showStopMakingDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancel();
        EventBus.getDefault().unregister(this);
    }

    protected AvatarPresenter newPresenter() {
        return new AvatarPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent appEvent) {
        switch (appEvent.getAction()) {
            // Action 4 is passed on as action 3, which UserDefinedActivity handles by finishing,
            // and then this screen finishes too.
            case 4:
                AppEvent event = new AppEvent();
                event.setAction(3);
                EventBus.getDefault().post(event);
                finish();
                break;
            case 5:
                // The event object is cast to String. Text containing EACCES selects the
                // resource-shortage toast, and null, empty or any other text selects the general
                // download-failure toast.
                String obj = (String) appEvent.getObj();
                if (!StringUtils.isEmpty(obj) && obj.contains("EACCES")) {
                    showToast("内存资源不足");
                } else {
                    showToast("下载失败~请稍后再试");
                }
                finish();
                break;
            case 8:
                // Closes the naming screen if it still exists, then passes the APK path from the
                // event to the installer; this screen stays open.
                UserDefinedActivity userDefinedActivity = UserDefinedActivity.currentInstance != null ? UserDefinedActivity.currentInstance.get() : null;
                if (userDefinedActivity != null) {
                    userDefinedActivity.finish();
                }
                AppInfoUtils.installApk(this, (String) appEvent.getObj());
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 500 ends the flow the same way as action 4.
        if (500 == requestCode) {
            AppEvent event = new AppEvent();
            event.setAction(3);
            EventBus.getDefault().post(event);
            finish();
        }
    }


    /**
     * Reuses one Toast, so each new message replaces the text on screen instead of stacking
     * another toast.
     */
    private void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();

    }

    @Override
    public void onAppUrlResult(GetAvatarAppUrlResponseBean responseBody) {
        // A null response, a null body or an empty download address ends the screen with a toast,
        // and nothing is queued.
        if (responseBody == null || responseBody.getBody() == null || StringUtils.isEmpty(responseBody.getBody().getDown_addr())) {
            showToast("应用下载地址为空！");
            finish();
            return;
        }
        presenter.queueAvatar(responseBody.getBody().getDown_addr());
    }

    @Override
    public void onError(Throwable e) {
        showToast("网络请求失败~请检查网络");
        finish();
    }
}
