/*
 * Draws an optional line of text centred over a standard horizontal progress bar. The text comes
 * from the progressText attribute or is set later through setText. Text and colour changes call
 * invalidate, so onDraw repaints the bar and the text together. The paint starts white at 16sp.
 */
package com.evmenia.vssq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.melveza.R;

/**
 * Horizontal progress bar with a text drawn centred over it; the update dialogs use it as their
 * confirm button.
 */
public class CustomProgressBar extends ProgressBar {

    private String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        // Views inflated from XML default to the horizontal style, so the bar is a strip rather
        // than a spinner.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);
        text = a.getString(R.styleable.CustomProgressBar_progressText);
        // The TypedArray must be recycled once the text has been read from it.
        a.recycle();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no text, only the bar itself is drawn.
        if (text != null) {
            // ascent is negative, so this moves the baseline down by half the text height. For
            // example, height 100, ascent -15 and descent 4 give 50 + 5.5 = 55.5.
            float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
    }
}
