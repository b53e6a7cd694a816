/*
 * Resolves every URL, whatever its content, to the same splash activity class.
 */
package com.evmenia.vssq.utils;

import com.evmenia.vssq.view.oneself.AdOneSelfSplahActivity;

/**
 * 界面路由处理
 */
public class ActivityRouter {

    public static Class resolveActivityClass(String url) {
        return AdOneSelfSplahActivity.class;
    }

}
