/*
 * Shows an optional update dialog whose confirm button also serves as the download progress bar.
 * It downloads the package on a pooled thread and passes the finished file to AppUtils.installApk.
 * State is static and shared by all calls: the activity, the dialog, its progress view and a
 * downloading flag. Confirm runs startUpdate, which rejects a second download, checks
 * connectivity, and may ask for confirmation in a second dialog before downloadApk runs. Cancel
 * closes the dialog only while nothing is downloading. The worker reports through a main-looper
 * handler, using message 2 for progress and message 1 for both success and failure.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evmenia.vssq.AppConstants;
import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.utils.AppUtils;
import com.evmenia.vssq.utils.ConnectivityUtils;
import com.evmenia.vssq.utils.FileUtils;
import com.evmenia.vssq.utils.ToastUtils;
import com.evmenia.vssq.widget.CustomProgressBar;
import com.melveza.R;

import java.io.File;
import java.io.IOException;

import module.netlib.DownloadListener;
import module.netlib.FileDownloader;

public class UpdateDialogController {
    /**
     * Kept for the handler, which needs the activity's resources to redraw the button.
     */
    private static Activity activity;
    /**
     * True from the call to downloadApk until message 1 arrives. While set, it blocks both a
     * second download and the cancel button.
     */
    private static boolean downloading = false;
    /**
     * The confirm button cast to a progress bar, looked up after show() so the content view
     * exists. The handler retries the lookup if it is null.
     */
    private static CustomProgressBar progressBar;
    /**
     * A new dialog replaces this reference whenever none is showing.
     */
    private static ButtonDialog dialog;

    public static void showUpdateDialog(final Activity activity, final String updatePath) {
        // A call while the dialog is visible is ignored, including its activity and path.
        if (dialog == null || !dialog.isShowing()) {
            UpdateDialogController.activity = activity;
            dialog = new ButtonDialog(activity, R.layout.dialog_common_update_version,
                    new int[]{R.id.btn_confirm, R.id.btn_cancel});

            // Outside touches do not close the dialog. No key listener is set, so the back key
            // keeps the dialog's default handling.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setListener(new OnDialogButtonClickListener() {
                @Override
                public void onConfirm(Dialog dialog, View view) {
                    switch(view.getId()){
                        case R.id.btn_confirm:
                            // Uses the static dialog and the activity and path captured when this
                            // dialog was built.
                            startUpdate(UpdateDialogController.dialog, activity, updatePath);
                            break;
                        case R.id.btn_cancel:
                            // Cancel does nothing during a download, so the progress button stays
                            // visible until message 1.
                            if(!downloading){
                                // A local broadcast with the cancel action is sent through the
                                // application context only when the activity's local class name
                                // contains that text. Other activities just see the dismissal.
                                if(activity != null && activity.getLocalClassName().contains("MainLaucherActivity")){
                                    Intent intent = new Intent();
                                    intent.setAction("com.melveza.cancel.update");
                                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(SettingsApplication.getInstance());
                                    localBroadcastManager.sendBroadcast(intent);
                                }
                                UpdateDialogController.dialog.dismiss();
                            }
                            break;
                    }
                }
            });
            dialog.show();
            progressBar = (CustomProgressBar) dialog.findViewById(R.id.btn_confirm);
        }
    }

    /**
     * Returns with a toast if a download is running or the network is unavailable. Otherwise a
     * network type of 0 asks first through showNoWifiDialog, and any other type downloads at once.
     */
    private static void startUpdate(Dialog dialog, Activity activity, final String updatePath) {
        if(downloading){
            ToastUtils.showShort("正在下载中");
            return;
        }

        if(!ConnectivityUtils.isNetworkAvailable()){
            ToastUtils.showShort("网络异常,请检查网络");
            return;
        }

        if(ConnectivityUtils.getNetworkType() == 0){
            showNoWifiDialog(dialog, activity, updatePath);
        }else{
            downloadApk(updatePath);
        }
    }

    /**
     * A second dialog that closes on an outside touch. Its confirm starts the download and then
     * dismisses; its cancel only dismisses and leaves downloading false.
     */
    private static void showNoWifiDialog(Dialog dialog, Activity activity, final String updatePath) {
        final ButtonDialog noWifiDialog = new ButtonDialog(activity, R.layout.dialog_no_wifi,
                new int[]{R.id.btn_confirm, R.id.btn_cancel});
        noWifiDialog.setCanceledOnTouchOutside(true);
        Window window = noWifiDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        noWifiDialog.setListener(new OnDialogButtonClickListener() {
            @Override
            public void onConfirm(Dialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.btn_confirm:
                        downloadApk(updatePath);
                        noWifiDialog.dismiss();
                        break;
                    case R.id.btn_cancel:
                        noWifiDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        noWifiDialog.show();
    }

    private static void downloadApk(final String updatePath) {
        // Set before the task is queued, so a quick second confirm is already turned away.
        downloading = true;

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                String basePath = AppConstants.BASE_DIR;
                // The name is the MD5 of the URL plus .temp, so repeated downloads of one URL
                // reuse the same path, e.g. <md5 of url>.temp inside BASE_DIR.
                String fileName = AppUtils.md5(updatePath) + ".temp";
                final String filePath = basePath + File.separator + fileName;
                // Makes sure the directory exists before the downloader writes the target path.
                FileUtils.ensureDirectory(basePath);
                FileDownloader downloader = new FileDownloader();
                try {
                    downloader.downloadWithListener(updatePath, filePath, new DownloadListener() {
                        @Override
                        public boolean shouldDownload(String the_url) {
                            return false;
                        }

                        @Override
                        public boolean isFileValid(String the_url) {
                            return false;
                        }

                        @Override
                        public void onProgress(String filePath, long progress, long totalSize) {
                            // Progress from the download thread reaches the main thread as message
                            // 2. The sizes are stored as floats for the ratio.
                            Message msg = Message.obtain();
                            msg.what = 2;
                            // A bundle of its own, which the main thread reads while later
                            // progress goes into new ones.
                            Bundle bundle = new Bundle();
                            bundle.putFloat("totalsize", totalSize);
                            bundle.putFloat("progress", progress);
                            msg.setData(bundle);

                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onComplete() {
                            // Renames the .temp file and starts installation on this thread,
                            // before message 1 resets the button.
                            AppUtils.installApk(FileUtils.renameToApk(filePath));
                            handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onError(Exception e) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShort("下载失败");
                                }
                            });
                            // Failure reuses message 1, so the button returns to its idle label
                            // exactly as after success, and confirm can retry.
                            handler.sendEmptyMessage(1);
                        }
                    });
                } catch (IOException e) {
                    // An IOException thrown by downloadWithListener is reported the same way as
                    // onError.
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort("下载失败");
                        }
                    });
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    // 1: download finished or failed, 2: progress update
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This handler is bound to the main looper, so each case may touch the views.
            switch (msg.what) {
                // Clears the flag and redraws the full bar with its label. The dialog is not
                // dismissed here, so after a download the user closes it with cancel.
                case 1:
                    downloading = false;
                    updateProgressView(activity, progressBar, 1, 1000, "立即更新");
                    break;
                case 2:
                    Bundle data = msg.getData();
                    float totalSize = data.getFloat("totalsize");
                    float progress = data.getFloat("progress");
                    if(progressBar != null){
                        // Scales to the 0–1000 range: 1.2 MB of 4.8 MB gives 0.25 × 1000 = 250,
                        // and the label reads as the two formatted sizes joined by a slash.
                        updateProgressView(activity, progressBar, 2, (int)(progress/totalSize * 1000f),
                                AppUtils.formatSize(progress) + "/" + AppUtils.formatSize(totalSize));
                    }else{
                        // When the view is missing, the message is spent on the lookup and the
                        // next progress message draws.
                        progressBar = (CustomProgressBar) dialog.findViewById(R.id.btn_confirm);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Status 1 shows the idle state: white text, the given label, a full bar and the submit
     * background, with the progress argument ignored. Status 2 uses the clip drawable with the
     * given 0–1000 value. Other values draw nothing.
     */
    public static void updateProgressView(Activity activity, CustomProgressBar progressbar, int status, int progress, String text){
        if(status == 1){
            progressbar.setTextColor(Color.WHITE);
            progressbar.setText(text);
            progressbar.setProgress(1000);
            progressbar.setProgressDrawable(activity.getResources().getDrawable(com.quabedor.share.R.drawable.submit_button_bg));

        }else if(status == 2){
            progressbar.setTextColor(Color.WHITE);
            progressbar.setText(text);
            progressbar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.update_progressbar_clip));
            progressbar.setProgress(progress);

        }
    }


}
