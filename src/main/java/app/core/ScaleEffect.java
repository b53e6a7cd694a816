/*
 * Grows or shrinks the highlight hole by one factor while keeping its centre in the same place.
 */
package app.core;

import android.graphics.RectF;

/**
 * Scales the hole about its centre by the factor.
 */
public class ScaleEffect extends HighlightEffect {
    private final float factor;

    public ScaleEffect(float factor) {
        this.factor = factor;
    }

    @Override
    public RectF apply(RectF bounds) {
        // For 100×40 bounds at (0,0) with factor 1.5, halfWidth is 75 and halfHeight is 30. The
        // centre (50,20) then gives the hole (-25,-10,125,50); factor 1 returns the same
        // rectangle.
        float halfWidth = bounds.width() * factor / 2;
        float halfHeight = bounds.height() * factor / 2;
        // A new RectF is returned, so the caller's bounds are left unchanged.
        return new RectF(bounds.centerX() - halfWidth, bounds.centerY() - halfHeight,
                bounds.centerX() + halfWidth, bounds.centerY() + halfHeight);
    }
}
