/*
 * Converts dp to whole pixels through AppInfoUtils.dpToPxInt.
 */
package com.evmenia.vssq.utils;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return AppInfoUtils.dpToPxInt(context, dp);
    }
}
