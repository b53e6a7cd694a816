package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An oval around the highlighted view, padded by the radius on every side.
 */
public class TipShape extends HighlightShape {

    public TipShape(float radiusPx) {
        super(radiusPx);
    }

    @Override
    public void draw(Canvas canvas, RectF bounds, Paint paint) {
        canvas.drawOval(new RectF(bounds.left - radius, bounds.top - radius,
                bounds.right + radius, bounds.bottom + radius), paint);
    }
}
