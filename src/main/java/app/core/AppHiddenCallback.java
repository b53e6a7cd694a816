package app.core;

import com.evmenia.vssq.bean.AppInfo;

import java.util.List;

/**
 * A tap on an app of the white-list screen: move it to the other list.
 */
public interface AppHiddenCallback {
    void onAppHidden(AppInfo app, List<AppInfo> blackList, List<AppInfo> whiteList);
}
