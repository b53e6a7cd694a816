package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The outline GuidanceBuilder cuts out of its dim layer around a highlighted view.
 */
public abstract class HighlightShape {
    protected final float radius;

    protected HighlightShape(float radiusPx) {
        this.radius = radiusPx;
    }

    public abstract void draw(Canvas canvas, RectF bounds, Paint paint);
}
