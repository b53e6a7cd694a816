/*
 * Decodes a raw GIF resource into a Movie and redraws it without stop. onDraw picks the frame from
 * the time since the first draw, scales it to fit the view and then asks for the next draw. Until
 * setMovieResource is called, the view measures like a plain View and draws nothing.
 */
package com.evmenia.vssq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource in a loop.
 */
public class GifView extends View {

    private Movie movie;
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMovieResource(int resId) {
        // Movie does not draw on a hardware canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        // Zero means not started, so the next draw restarts the clock at the new movie's first
        // frame.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            // Wraps the GIF's own size, limited by the parent's measure spec.
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                    resolveSize(movie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A zero duration would break the modulo below, so a one-second loop is used instead.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Elapsed time wraps around the loop: 2500 ms into a 1000 ms movie shows the frame at 500
        // ms.
        movie.setTime((int) ((now - movieStart) % duration));
        // The smaller ratio keeps the whole frame inside the view. Math.max with 1 avoids dividing
        // by zero for an empty image.
        float scale = Math.min((float) getWidth() / Math.max(movie.width(), 1),
                (float) getHeight() / Math.max(movie.height(), 1));
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Asking for another draw after every frame keeps the animation running.
        invalidate();
    }
}
