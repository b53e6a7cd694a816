package app.core;

import android.graphics.RectF;

/**
 * No effect: the hole keeps the view's bounds.
 */
public class PlainTip extends HighlightEffect {

    @Override
    public RectF apply(RectF bounds) {
        return bounds;
    }
}
