/*
 * Shows the version and update notes passed in the launching intent's extras. The update button
 * hands the download path to the shared update dialog, but only while external storage is mounted.
 */
package com.evmenia.vssq.subsettings;

import app.core.UpdateDialogController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenia.vssq.utils.StringUtils;
import com.melveza.R;

/**
 * NewVersionActivity. 显示当前新版本，更新信息等，可以下载安装新版本
 */
public class NewVersionActivity extends Activity implements View.OnClickListener{

	private ImageView back;
	private TextView updateButton;
	private TextView mTextVersion;
	private TextView updateContent;
	private String downLoadPath;
	private String version;
	private String update_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_version);
		back = (ImageView) findViewById(R.id.image_back);
		back.setOnClickListener(this);

		updateButton = (TextView) findViewById(R.id.tv_button);
		updateButton.setOnClickListener(this);
		mTextVersion = (TextView) findViewById(R.id.tv_version);
		updateContent = (TextView) findViewById(R.id.tv_updated_content_detail);

		Intent intent = this.getIntent();
		if (intent != null) {

			Bundle bundle = intent.getExtras();
			// With no extras there is no download path, so the update button is disabled rather
			// than left to open the dialog with null.
			if (bundle == null || intent == null) {
				updateButton.setEnabled(false);
			}
			if (bundle != null) {
				downLoadPath = bundle.getString("downLoadPath");
				version = bundle.getString("version");
				update_msg = bundle.getString("update_msg");

				Log.i("NewVersionActivity","downLoadPath--"+downLoadPath+",version--"+version+",update_msg--"+update_msg);
				// The layout's default notes text stays unless a non-empty message arrived.
				if (!StringUtils.isEmpty(update_msg))
					updateContent.setText(update_msg);
			}
		}

		// The version comes from the extras, and the label adds a leading "V", so "2.1" shows as
		// "V2.1".
		mTextVersion.setText("V" + version);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_button:
			// The download is offered only when external storage state equals MEDIA_MOUNTED; any
			// other state shows a toast instead.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				UpdateDialogController.showUpdateDialog(NewVersionActivity.this, downLoadPath);
			}else{
				Toast.makeText(getApplicationContext(), "sdcarderror", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
