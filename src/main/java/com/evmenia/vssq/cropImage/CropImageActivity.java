/*
 * Shows the image from the launching intent's data URI in a CropImageView. On the crop button, the
 * cropped bitmap is compressed to JPEG on a background AsyncTask. The bytes go back to the caller
 * in the result intent under EXTRA_CROP_BYTES and the activity finishes. If the JPEG reaches 400
 * KB, a toast asks the user to resize and the activity stays open. The back button finishes
 * without setting a result.
 */
package com.evmenia.vssq.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melveza.R;

import java.io.ByteArrayOutputStream;

/**
 * 图片裁剪 CropImageActivity
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	public static final String EXTRA_CROP_BYTES="crop_bytes";
	private boolean processing=false;
	private CropImageView cropView;
	private static final String TAG ="CropImageActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage_layout);
		cropView=(CropImageView) findViewById(R.id.cropImageView);
		cropView.setImageUriAsync(getIntent().getData());
		findViewById(R.id.dirformCrop).setOnClickListener(this);
		findViewById(R.id.image_back).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dirformCrop://裁剪
			// processing blocks a second compression while one is running. It is set here, before
			// the task starts, and deliverResult clears it on either outcome.
			if (!processing) {
				processing=true;
				CompressTask compressTask=new CompressTask();
				compressTask.execute(cropView.getCroppedImage());
			}
			break;
		case R.id.image_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * doInBackground compresses only the first bitmap on a worker thread. onPostExecute then runs
	 * deliverResult on the main thread, where finishing the activity and showing a toast are
	 * allowed.
	 */
	private final class CompressTask extends AsyncTask<Bitmap, Bitmap, byte[]>{
		@Override
		protected byte[] doInBackground(Bitmap... bitmaps) {
			return compress(bitmaps);
		}

		@Override
		protected void onPostExecute(byte[] bytes) {
			deliverResult(bytes);
		}
		protected byte[] compress(Bitmap... bitmaps){
			return compressBitmap(bitmaps[0]);
		}
		protected void deliverResult(byte[] bytes){
			if (bytes!=null) {
				Intent intent=new Intent();
				intent.putExtra(EXTRA_CROP_BYTES, bytes);
				setResult(RESULT_CANCELED, intent);
				finish();
			}else{
				Toast.makeText(CropImageActivity.this,"图片裁剪过大，请调整大小",Toast.LENGTH_SHORT).show();
			}
			processing=false;
		}
	}
	/**
	 * 压缩图片为JPEG，结果达到400KB时返回null
	 * @param bitmap
	 * @return
	 */
	private byte[] compressBitmap(Bitmap bitmap){
		ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG , 80 , outputStream);
		// Integer division rounds the size down to whole KB: 409,599 bytes gives 399 and the bytes
		// are returned, while 409,600 bytes gives 400 and the result is null.
		return (outputStream.toByteArray().length / 1024) >= 400 ? null : outputStream.toByteArray();
	}

	/**
	 * Uses the bounds in options to pick a decode sample size. It returns 1 when the image already
	 * fits. Otherwise it returns the smaller of the rounded height and width ratios, so neither
	 * decoded side falls much below the request. For example, height 3000 and width 2000 against a
	 * 1000 by 1000 request give ratios 3 and 2, so the result is 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	

}
