package com.evmenia.vssq.utils;

import android.view.View;

public class PopupPositionUtils {

    /**
     * Returns {x, y} for the popup: below the anchor unless the space below is smaller than the
     * popup height, in which case above. x and y are screen coordinates, as showAtLocation takes
     * them.
     */
    public static int[] calculatePopupPosition(View anchor, View popup) {
        int[] pos = new int[2];
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorTop = location[1];
        int aHeight = anchor.getHeight();
        int screenHeight = AppInfoUtils.getScreenHeight(anchor.getContext());
        int deviceWidth = AppInfoUtils.getScreenWidth(anchor.getContext());

        // measure(0, 0) passes UNSPECIFIED for both dimensions, giving the popup's natural size.
        // With screen 1920, anchor top 1700 and height 100, only 120 is left below, so a popup 200
        // tall goes above at y 1500.
        popup.measure(0, 0);
        int popupHeight = popup.getMeasuredHeight();
        int popupWidth = popup.getMeasuredWidth();
        boolean showUp = false;
        if (screenHeight - anchorTop - aHeight < popupHeight){
            showUp = true;
        }

        if(showUp){
            pos[0] = location[0];
            pos[1] = anchorTop - popupHeight;
        }else{
            pos[0] = location[0];
            pos[1] = anchorTop + aHeight;
        }

        return pos;
    }

}
