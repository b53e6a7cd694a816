package app.core;

import android.graphics.RectF;

/**
 * Changes the bounds of a highlight's hole before its shape is drawn.
 */
public abstract class HighlightEffect {

    public abstract RectF apply(RectF bounds);
}
