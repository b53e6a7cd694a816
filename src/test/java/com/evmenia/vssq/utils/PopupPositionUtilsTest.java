/*
 * Checks that the popup position matches the anchor's on-screen position and not its offset inside
 * its parent.
 */
package com.evmenia.vssq.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupPositionUtilsTest {

    @Test
    public void popupLinesUpWithTheAnchorOnScreenInsideAShiftedParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        // A 120-pixel spacer ahead of the parent moves the anchor right on screen, so a
        // parent-relative x would not match.
        row.addView(new View(activity), new LinearLayout.LayoutParams(120, 40));
        FrameLayout parent = new FrameLayout(activity);
        View anchor = new View(activity);
        parent.addView(anchor, new FrameLayout.LayoutParams(50, 40));
        row.addView(parent, new LinearLayout.LayoutParams(200, 40));
        activity.setContentView(row);
        // Measuring and laying out by hand gives the views real positions without waiting for a
        // layout pass.
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 400, 40);

        int[] onScreen = new int[2];
        anchor.getLocationOnScreen(onScreen);
        int[] pos = PopupPositionUtils.calculatePopupPosition(anchor, new View(activity));
        assertEquals(onScreen[0], pos[0]);
        // The popup lines up with the anchor's left edge and sits just below it: the anchor's
        // screen top plus its 40-pixel height.
        assertEquals(onScreen[1] + 40, pos[1]);
    }
}
