package app.core;

import android.content.pm.PackageInfo;

import com.evmenia.vssq.utils.AppInfoUtils;

/**
 * Checks the installed messenger app: its version name when it is installed with version code
 * 1140 or later (the launcher's rule), else a failure.
 */
public class WechatCheckPresenter extends WeakViewPresenter<ActionCallback> {

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final int MIN_VERSION_CODE = 1140;

    public void checkWechatVersion() {
        if (!isViewAttached()) {
            return;
        }
        PackageInfo info = AppInfoUtils.getPackageInfo(WECHAT_PACKAGE);
        if (info != null && info.versionCode >= MIN_VERSION_CODE) {
            getView().onActionWithText(info.versionName);
        } else {
            getView().onActionFailed();
        }
    }
}
