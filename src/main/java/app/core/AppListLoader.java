/*
 * Declares how app lists split into hidden and visible sets reach a caller: queryApps delivers the
 * first split through AppListListener.onLoaded, and notifyAppChanged reports a later change to one
 * app through the listener.
 */
package app.core;

import com.evmenia.vssq.bean.AppInfo;

import java.util.List;

/**
 * 应用列表加载接口
 */

public interface AppListLoader {


    //获取列表回调
    public static interface AppListListener{
        /**
         * Called with both lists once loading finishes; hiddenApps comes before visibleApps here,
         * while notifyAppChanged takes them in the opposite order.
         */
        void onLoaded(List<AppInfo> hiddenApps, List<AppInfo> visibleApps);
        void onChanged(List<AppInfo> hiddenApps, List<AppInfo> visibleApps);
    }

    /**
     * 获取app列表
     */
    public void queryApps(AppListListener listener);

    /**
     * 发生变化之后 重新通知调用方
     */
    public void notifyAppChanged(AppListListener listener, AppInfo appInfo,List<AppInfo> visibleApps,
                                 List<AppInfo> hiddenApps);

}
