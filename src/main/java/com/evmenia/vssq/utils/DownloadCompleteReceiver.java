/*
 * Reacts to a download-complete broadcast by opening the system package installer for the saved
 * APK. It acts only when the broadcast's download id equals the "download_id" stored in prefs, and
 * it takes the file name from the stored "apk_name".
 */
package com.evmenia.vssq.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		long downloadId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// When neither the broadcast nor the prefs hold an id, both sides default to -1 and still
		// count as a match.
		long savedDownloadId = PrefsManager.getPrefs().getLong("download_id", -1);
		if (downloadId == savedDownloadId) {
			String apk_name = PrefsManager.getPrefs().getString("apk_name", "");
			File directory = Environment.getExternalStorageDirectory();
			if (!directory.exists()) {
				directory.mkdirs();
			}
			Uri uri = Uri
					.parse("file://" + directory.getPath() + "/" + apk_name);
			Log.i("chb", "DownloadCompleteReceiver  uri=" + uri.toString());
			Intent install = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because a receiver's context is not an activity.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setDataAndType(uri, "application/vnd.android.package-archive");
			install.putExtra("real_app", true);
			context.startActivity(install);
		}

	}

}
