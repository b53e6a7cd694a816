/*
 * Tests for CropImageActivity. openPicked writes a 300 × 200 green PNG to the cache folder, opens
 * the activity on its file URI and waits until the crop view has a frame. Tapping the crop button
 * must return JPEG bytes in the EXTRA_CROP_BYTES result. A crop of 400 KB or more must instead
 * give a toast and keep the screen open, and the back button must finish it.
 */
package com.evmenia.vssq.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.melveza.R;
import com.melveza.testing.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    private static CropImageActivity open(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class).setData(uri);
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    }

    private static CropImageView cropView(Activity a) {
        return (CropImageView) a.findViewById(R.id.cropImageView);
    }

    private static CropImageActivity openPicked() throws Exception {
        Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.GREEN);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropImageActivity a = open(Uri.fromFile(file));
        // The image loads asynchronously, so this waits until the crop view has a cropped frame.
        assertTrue(TestAccounts.waitUntil(() -> cropView(a).getCroppedImage() != null));
        return a;
    }

    @Test
    public void cropsThePickedImageIntoJpegBytes() throws Exception {
        CropImageActivity a = openPicked();
        Bitmap frame = cropView(a).getCroppedImage();
        // The frame is square and no wider than 200, the shorter side of the 300 × 200 image.
        assertTrue(frame.getWidth() <= 200 && frame.getWidth() == frame.getHeight());
        a.findViewById(R.id.dirformCrop).performClick();
        // The crop finishes off the main thread, so this waits for the activity to finish.
        assertTrue(TestAccounts.waitUntil(a::isFinishing));
        byte[] bytes = shadowOf(a).getResultIntent().getByteArrayExtra(CropImageActivity.EXTRA_CROP_BYTES);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
    }

    @Test
    public void cropOf400KbOrMoreIsRefusedAndTheScreenStays() throws Exception {
        CropImageActivity a = openPicked();
        // Random noise compresses poorly, so a 1200 × 1200 crop stays large as a JPEG. Seed 6
        // gives the same pixels on every run.
        Bitmap noise = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        Random random = new Random(6);
        int[] pixels = new int[1200 * 1200];
        for (int i = 0; i < pixels.length; i++) {
            // The mask 0xFF000000 makes each pixel fully opaque, and only the colour bits are
            // random.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        noise.setPixels(pixels, 0, 1200, 0, 0, 1200, 1200);
        cropView(a).setBitmap(noise);
        a.findViewById(R.id.dirformCrop).performClick();
        // Waits for the toast that refuses the crop as too large.
        assertTrue(TestAccounts.waitUntil(() -> "图片裁剪过大，请调整大小".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());

        // The back button ends the activity without a crop.
        a.findViewById(R.id.image_back).performClick();
        assertTrue(a.isFinishing());
    }
}
