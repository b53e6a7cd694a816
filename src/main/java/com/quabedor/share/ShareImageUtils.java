/*
 * Flattens a bitmap onto an opaque white background so that transparent areas turn white; the
 * share thumbnails are built with it.
 */
package com.quabedor.share;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ShareImageUtils {

    /**
     * Returns a new ARGB_8888 bitmap of the same size with every pixel opaque. A null input gives
     * null back, and the source bitmap is only read.
     */
    public static Bitmap flattenToWhite(Bitmap originalBitmap) {
        if (originalBitmap == null)
            return null;

        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        int[] colors = new int[width*height];
        int colorIndex = 0;
        // Reads pixels one at a time and stores them row by row, which is the layout createBitmap
        // expects for an array whose stride equals the width.
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                colors[colorIndex++]
                        = blendPixelWithWhite(originalBitmap.getPixel(x, y));
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int blendPixelWithWhite(int pixel) {
        int alpha = Color.alpha(pixel);
        int red = Color.red(pixel);
        int green = Color.green(pixel);
        int blue = Color.blue(pixel);

        red = blendChannel(red, alpha);
        green = blendChannel(green, alpha);
        blue = blendChannel(blue, alpha);

        // Color.rgb sets alpha to 0xFF, which drops the original transparency.
        return Color.rgb(red, green, blue);
    }

    private static int blendChannel(int ch, int alpha) {
        // Blends the channel over white: ch*a/255 + (255 - a). Example: red 200 at alpha 128 gives
        // 25600/255 = 100, plus 127, so 227. Alpha 0 gives 255, and alpha 255 keeps ch unchanged.
        ch = ch * alpha / 255 + 255 - alpha;
        return ch <= 0xFF ? ch : 0xFF;
    }
}
