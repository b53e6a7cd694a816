/*
 * Builds the guide overlay in two phases. The setters and add methods only collect highlights and
 * flags, and show adds a new full-window Overlay to the decor view. The Overlay inflates each
 * highlight's tip layout as a child, places the tips around the holes in onLayout, and in onDraw
 * paints the dim color with each hole cleared. Hole positions are read from the targets at layout
 * and draw time, so targets must already be laid out.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melveza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide overlay: dims the whole window except the highlighted views, cut out with their shapes,
 * and shows each highlight's tip layout below (or above) it. With intercept on it takes every
 * touch; with auto-remove on a tap removes it, then the click callback runs.
 */
public class GuidanceBuilder {

    public interface OnClickCallback {
        void onClick();
    }

    private static final int DIM_COLOR = 0xB3000000;

    private final Activity activity;
    private final List<Highlight> highlights = new ArrayList<>();
    private boolean interceptTouch;
    private boolean autoRemove;
    private OnClickCallback callback;

    public GuidanceBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuidanceBuilder setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
        return this;
    }

    public GuidanceBuilder setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public GuidanceBuilder addHighlightById(int viewId, int decorLayoutId, HighlightShape shape, HighlightEffect effect) {
        // findViewById returns null for an id not in the layout, and addHighlight then skips it.
        return addHighlight(activity.findViewById(viewId), decorLayoutId, shape, effect);
    }

    /** A null target is skipped. */
    public GuidanceBuilder addHighlight(View target, int decorLayoutId, HighlightShape shape, HighlightEffect effect) {
        if (target != null) {
            highlights.add(new Highlight(target, decorLayoutId, shape, effect));
        }
        return this;
    }

    public GuidanceBuilder setOnClickCallback(OnClickCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Every overlay has the same id, so a second show replaces the first instead of stacking
        // on it.
        View old = decor.findViewById(R.id.guidance_overlay);
        if (old != null) {
            decor.removeView(old);
        }
        decor.addView(new Overlay(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class Highlight {
        final View target;
        final int decorLayoutId;
        final HighlightShape shape;
        final HighlightEffect effect;
        /**
         * The inflated tip view; it stays null when decorLayoutId is 0, and onLayout then skips
         * this highlight.
         */
        View decor;

        Highlight(View target, int decorLayoutId, HighlightShape shape, HighlightEffect effect) {
            this.target = target;
            this.decorLayoutId = decorLayoutId;
            this.shape = shape;
            this.effect = effect;
        }
    }

    private class Overlay extends ViewGroup {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            setId(R.id.guidance_overlay);
            setWillNotDraw(false);
            // The CLEAR paint erases pixels to make the holes, and the layer is rendered in
            // software for that.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            for (Highlight highlight : highlights) {
                if (highlight.decorLayoutId != 0) {
                    highlight.decor = LayoutInflater.from(context).inflate(highlight.decorLayoutId, this, false);
                    addView(highlight.decor);
                }
            }
            // The click listener makes the overlay clickable, so it takes every tap. On a tap it
            // removes itself first when auto-remove is on, and then runs the callback. Without
            // intercept no listener is set.
            if (interceptTouch) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (autoRemove && getParent() != null) {
                            ((ViewGroup) getParent()).removeView(Overlay.this);
                        }
                        if (callback != null) {
                            callback.onClick();
                        }
                    }
                });
            }
        }

        private RectF holeOf(Highlight highlight) {
            int[] target = new int[2];
            int[] self = new int[2];
            highlight.target.getLocationInWindow(target);
            getLocationInWindow(self);
            // The hole is the target's position relative to the overlay. For example, a target at
            // window (100, 300) sized 200 x 80, with the overlay at (0, 0), gives (100, 300, 300,
            // 380) before the effect changes it.
            float left = target[0] - self[0];
            float top = target[1] - self[1];
            return highlight.effect.apply(new RectF(left, top, left + highlight.target.getWidth(),
                    top + highlight.target.getHeight()));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            // The overlay takes the full size its parent offers; tips may be at most that size.
            measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (Highlight highlight : highlights) {
                if (highlight.decor == null) {
                    continue;
                }
                RectF hole = holeOf(highlight);
                int w = highlight.decor.getMeasuredWidth();
                int h = highlight.decor.getMeasuredHeight();
                // The tip is centered on the hole and clamped to the overlay. A hole center x of
                // 200 and a tip width of 120 give x 140. Near the right edge x stops at width
                // minus tip width, and near the left it stops at 0.
                int x = Math.max(0, Math.min((int) hole.centerX() - w / 2, getWidth() - w));
                // The tip goes below the hole if it fits, otherwise above it, clamped at the top.
                // With height 1920, hole bottom 380 and tip height 200, 580 ≤ 1920, so y is 380.
                int y = hole.bottom + h <= getHeight() ? (int) hole.bottom : Math.max(0, (int) hole.top - h);
                highlight.decor.layout(x, y, x + w, y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The clearing strokes act on this offscreen layer only, so the window content under
            // the overlay stays intact; the layer is merged back at restoreToCount.
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(DIM_COLOR);
            for (Highlight highlight : highlights) {
                highlight.shape.draw(canvas, holeOf(highlight), clearPaint);
            }
            canvas.restoreToCount(saved);
        }
    }
}
