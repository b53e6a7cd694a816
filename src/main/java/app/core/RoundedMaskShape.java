/*
 * Draws the highlight as a rounded rectangle that covers the view's bounds exactly, with no
 * padding; both corner radii come from the shared radius.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A rounded rectangle over the highlighted view's bounds.
 */
public class RoundedMaskShape extends HighlightShape {

    /**
     * A radius of 0 draws a plain rectangle with sharp corners.
     */
    public RoundedMaskShape(float radiusPx) {
        super(radiusPx);
    }

    @Override
    public void draw(Canvas canvas, RectF bounds, Paint paint) {
        // The same radius is used on both axes, so the corners are circular arcs rather than
        // elliptical ones.
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
