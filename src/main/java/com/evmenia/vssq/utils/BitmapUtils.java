/*
 * Decodes image files at reduced resolution to limit memory use, checks that a decoded image can
 * be JPEG-compressed before upload, and converts between bitmaps and Base64 text.
 * loadBitmapForUpload builds on decodeSampledBitmap with a 600-pixel target. saveBase64Image and
 * encodeBitmapToBase64 are the two directions of the Base64 conversion, and both use JPEG.
 */
package com.evmenia.vssq.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap decodeSampledBitmap(String path, int size) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass with inJustDecodeBounds fills in only the dimensions and allocates no
            // pixels. For a missing or unreadable file the dimensions come back negative, so the
            // sample size stays 1 and the second decode returns null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            float width = options.outWidth;
            float height = options.outHeight;
            int sampleSize = 1;
            if (height > size || width > size) {
                // Picks the power of two nearest, on a log scale, to the longest side divided by
                // size. With size 600, a 4000-pixel side gives log2(4000/600) ≈ 2.74, which rounds
                // to 3, so the sample is 8 and the result is about 500 pixels. A 700-pixel side
                // rounds to 0, so the sample is 1 and the result stays at 700, above the limit.
                sampleSize = (int) Math.pow(2, (int) Math.round(Math.log(size / (double) Math.max(height, width)) / Math.log(0.5)));
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bmp = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
        }
        return bmp;
    }

    /**
     * loads an image, scales it down to roughly 600 pixels
     * and returns it, or null if it can't be compressed
     * as jpeg
     */
    public static Bitmap loadBitmapForUpload(String filePath) {
        final int SIZE_LIMIT = 600;
        Bitmap bmp = null;
        if (filePath != null && filePath.length() > 0) {
            bmp = BitmapUtils.decodeSampledBitmap(filePath, SIZE_LIMIT);
        }
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            // With a null or empty path, bmp is still null here, so compress throws and the catch
            // makes the result null. The compressed bytes serve only as a test and are dropped.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            bmp = null;
        } finally {
            try {
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    public static void saveBase64Image(String base64Image, String fileName, String path) {
        byte[] data = Base64.decode(base64Image, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Data that is not an image writes nothing.
        if (bitmap == null) {
            return;
        }
        // Writes into the folder path under fileName, as a JPEG at quality 100.
        File imageFile = new File(path, fileName);
        //写到sdcard中
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Quality 40 trades detail for size, and Base64.DEFAULT wraps the encoded text into lines.
     */
    public String encodeBitmapToBase64(Bitmap bitmap)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos );

        byte[] b = bos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

}
