/*
 * Callbacks that deliver the white and black app lists, both for the first load and for later
 * updates.
 */
package com.evmenia.vssq.view;

import com.evmenia.vssq.bean.AppInfo;

import java.util.List;

public interface WhiteListView  {
    void onAppsLoaded(List<AppInfo> whiteList, List<AppInfo> blackList);
    void onAppsUpdated(List<AppInfo> whiteList, List<AppInfo> blackList);
}
