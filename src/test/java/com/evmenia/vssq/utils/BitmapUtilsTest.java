/*
 * Checks that saving a Base64 image writes a decodable file under the given name and folder only.
 * Undecodable data and a folder that does not exist both leave no new file behind.
 */
package com.evmenia.vssq.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.evmenia.vssq.SettingsApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives real PNG encoding and decoding, which the width check and the
 * bad-data check depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void base64ImageIsSavedInTheGivenFolderAndNothingElseIsWritten() {
        File dir = SettingsApplication.getInstance().getFilesDir();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×3 bitmap, so the width of 4 read back proves the real image was saved.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);

        BitmapUtils.saveBase64Image(image, "face.jpg", dir.getPath());
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, "face.jpg").getPath());
        assertEquals(4, saved.getWidth());

        // Bytes that are not an image produce no file at all.
        BitmapUtils.saveBase64Image(Base64.encodeToString("no image".getBytes(), Base64.DEFAULT), "bad.jpg", dir.getPath());
        assertFalse(new File(dir, "bad.jpg").exists());
        BitmapUtils.saveBase64Image(image, "face.jpg", new File(dir, "missing/folder").getPath());
        // Saving into a missing subfolder does not create it, so the only ".jpg" left is the first
        // one.
        assertArrayEquals(new String[]{"face.jpg"}, dir.list((d, name) -> name.endsWith(".jpg")));
    }
}
