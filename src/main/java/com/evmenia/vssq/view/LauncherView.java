/*
 * Callbacks for a launcher screen: visibility and loading state, URL and version-update results,
 * errors, the loaded app list, and requests to ask for accessibility access or to add a new app.
 */
package com.evmenia.vssq.view;

import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.bean.UMengVersionUpdataInfo;
import com.evmenia.vssq.net.bean.AppVersionUpdateResponseBean;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;

import java.util.ArrayList;

public interface LauncherView {
    void setVisible(boolean visible);
    void setLoading(boolean loading);

    void onAppUrlLaunched(GetAvatarAppUrlResponseBean responseBody, LauncherApp bean);

    void onError(Throwable throwable);

    void onVersionUpdate(AppVersionUpdateResponseBean.Body body);
    void onUmengUpdate(UMengVersionUpdataInfo info);

    void onAppsLoaded(ArrayList<LauncherApp> launcherApps);

    void requestAccessibility(boolean forResult);

    void addNewApp();
}
