/*
 * The image is decoded on a worker thread and posted back to the UI thread. layoutImage then fits
 * it and places the frame, and is called both from setBitmap and from onSizeChanged because either
 * may come last. imageMatrix, imageRect and frame are shared state: layoutImage sets all three,
 * touch handling moves only frame within imageRect, and getCroppedImage maps frame back through
 * the inverse of imageMatrix to bitmap pixels.
 */
package com.evmenia.vssq.cropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

/**
 * Shows a picked image fitted into the view with a square crop frame over it. Dragging inside the
 * frame moves it, dragging near its lower-right corner resizes it; getCroppedImage returns the
 * part of the image under the frame (null until the image has loaded).
 */
public class CropImageView extends View {

    private static final int MAX_DECODE_SIZE = 1024;
    /**
     * Smallest frame side in view pixels; it is also the distance within which a touch grabs the
     * corner.
     */
    private static final float MIN_FRAME = 48f;

    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view pixels; inverted by getCroppedImage.
     */
    private final Matrix imageMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private float lastX;
    private float lastY;
    private boolean resizing;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(4f);
        shadePaint.setColor(0x88000000);
    }

    /**
     * Decodes the image off the main thread, downsampled to at most about 1024 pixels a side.
     */
    public void setImageUriAsync(final Uri uri) {
        new Thread() {
            @Override
            public void run() {
                final Bitmap decoded = decode(uri);
                // post() hands the result to the UI thread, where setBitmap changes view state.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // decoded is null after a failure; layoutImage and onDraw then do nothing,
                        // so the view stays blank.
                        setBitmap(decoded);
                    }
                });
            }
        }.start();
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixels are allocated.
            opts.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            opts.inSampleSize = CropImageActivity.calculateInSampleSize(opts, MAX_DECODE_SIZE, MAX_DECODE_SIZE);
            opts.inJustDecodeBounds = false;
            in = getContext().getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Layout runs before invalidate, so the next draw uses the new matrix and frame.
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER scales the bitmap uniformly and centres it. For example, a 2000x1000 bitmap in a
        // 1000x1000 view scales by 0.5, so imageRect becomes (0,250)-(1000,750).
        imageMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        imageMatrix.mapRect(imageRect, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        // With that imageRect the side is 500*0.8 = 400, giving a frame of (300,300)-(700,700).
        // Every relayout resets the frame.
        float side = Math.min(imageRect.width(), imageRect.height()) * 0.8f;
        frame.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
                imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, null);
        // Full-width strips above and below the frame, then strips to its left and right between
        // its top and bottom, so no area is shaded twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float grip = MIN_FRAME;
                // Resize mode only when the touch starts within 48 px of the lower-right corner on
                // both axes; any other touch moves the frame.
                resizing = Math.abs(x - frame.right) < grip && Math.abs(y - frame.bottom) < grip;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    // The larger distance from the top-left corner becomes the new side, which
                    // keeps the frame square.
                    resizeFrame(Math.max(x - frame.left, y - frame.top));
                } else {
                    // Deltas are measured from the previous event, which is why lastX and lastY
                    // are updated after each move.
                    moveFrame(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Moves the frame by (dx, dy), kept inside the image. */
    void moveFrame(float dx, float dy) {
        // dx is clamped to the room left and right. For example, with frame.left 300 and
        // imageRect.left 0, dx can go no lower than -300.
        dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
        dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
        frame.offset(dx, dy);
    }

    /** Sets the frame's side from its top-left corner, kept inside the image and above a minimum. */
    void resizeFrame(float side) {
        side = Math.min(side, Math.min(imageRect.right - frame.left, imageRect.bottom - frame.top));
        // Applied after the image bound, so the 48 px minimum takes precedence.
        side = Math.max(side, MIN_FRAME);
        frame.right = frame.left + side;
        frame.bottom = frame.top + side;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF src = new RectF();
        // With the example above, frame (300,300)-(700,700) maps back to bitmap pixels
        // (600,100)-(1400,900).
        inverse.mapRect(src, frame);
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        // Width and height are capped at what remains past left and top, which absorbs rounding at
        // the edges.
        int width = Math.min(bitmap.getWidth() - left, Math.round(src.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(src.height()));
        if (width <= 0 || height <= 0) {
            // A frame of zero size returns the whole source bitmap.
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
