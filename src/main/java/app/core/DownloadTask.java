/*
 * Downloads a URL to a temp file in the external storage "vssq" folder, renames it to an .apk on
 * completion, and reports the outcome either to a DownloadCallback given through download() or as
 * a reused AppEvent on the default EventBus, carrying successAction or errorAction. The cancelled
 * flag, set from outside, stops completion handling and chunk copying. setUserId must run before
 * completion so that reportResult registers the install with the user and space package.
 */
package app.core;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AppEvent;
import com.evmenia.vssq.utils.AppInfoUtils;
import com.evmenia.vssq.utils.AppUtils;
import com.evmenia.vssq.utils.MonitorSysReceiver;
import com.evmenia.vssq.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import module.netlib.DownloadListener;
import module.netlib.FileDownloader;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class DownloadTask {
    private static final String TAG = "DownLoadTools";
    private String url;
    /**
     * When true, the install is registered even with no network available.
     */
    private boolean alwaysReport;
    private String userId;
    /**
     * Built by setUserId from the numeric user id; stays null until a non-empty id is set.
     */
    private String spacePackage;
    /**
     * Final .apk path, set only once a download completes and the temp file is renamed.
     */
    private String apkPath;
    /**
     * Package-private; when null, every result is posted on EventBus instead.
     */
    DownloadCallback callback;
    /**
     * One AppEvent is reused for every post, so each post overwrites the action and object of the
     * last.
     */
    private AppEvent event;
    private boolean cancelled;
    private boolean downloading;
    /**
     * Actions stamped on success and error events; both stay 0 when the no-argument constructor is
     * used.
     */
    private int successAction;
    private int errorAction;

    public DownloadTask() {
        this.event = new AppEvent();
        this.cancelled = false;
        this.downloading = false;
        this.alwaysReport = true;
    }

    public DownloadTask(@NonNull int msgWhat, @NonNull int msgError, @NonNull boolean always) {
        this.event = new AppEvent();
        this.cancelled = false;
        this.downloading = false;
        this.alwaysReport = true;
        successAction = msgWhat;
        errorAction = msgError;
        // Replaces the default of true set above, so a caller can have the install registered only
        // when online.
        alwaysReport = always;
    }

    public void download(String downloadUrl, DownloadCallback callback) {
        // Stored first, because the listener started next reads this field when it reports.
        this.callback = callback;
        this.startDownload(downloadUrl);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        if (!TextUtils.isEmpty(this.userId)) {
            // Space package suffix is two digits: "10" or a leading zero plus the id
            int uid = Integer.parseInt(this.userId);
            // Integer.parseInt throws NumberFormatException on a non-numeric id; for example "5"
            // gives the suffix "05" and "10" gives "10".
            this.spacePackage = "com.melveza.private_space" + (uid == 10 ? "10" : "0" + this.userId);
        }
    }

    public void startDownload(String downloadUrl) {
        url = downloadUrl;
        // The name is the md5 of the URL plus ".temp", so the same URL always maps to the same
        // file.
        String fileName = StringUtils.md5(downloadUrl) + ".temp";
        final String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "vssq" + File.separator + fileName;
        File parent = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "vssq");
        // An existing folder may hold a leftover temp file for this URL; it is deleted so the
        // download starts fresh.
        if (!parent.exists()) {
            parent.mkdirs();
        } else {
            AppUtils.deleteFile(filePath);
        }

        try {
            new FileDownloader()
                    .downloadWithListener(downloadUrl, filePath,  new DownloadListener() {
                        @Override
                        public boolean shouldDownload(String url) {
                            return false;
                        }

                        @Override
                        public boolean isFileValid(String url) {
                            return false;
                        }

                        @Override
                        public void onProgress(String url, long current, long total) {
                        }

                        @Override
                        public void onComplete() {
                            // Cleared even on cancel; a cancelled download keeps its .temp name
                            // and no result is reported.
                            downloading = false;
                            if (!cancelled) {
                                DownloadTask.this.onDownloadComplete(filePath);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // Errors reach the callback or, without one, go out through postEvent
                            // with errorAction.
                            if (callback != null) {
                                callback.onError(e.getMessage());
                            } else {
                                event.setObj(e.getMessage());
                                DownloadTask.this.postEvent(event);
                            }
                        }
                    });
        } catch (IOException e) {
            // Covers a failure thrown synchronously by downloadWithListener, reported the same way
            // as listener errors.
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e.getMessage());
            } else {
                event.setObj(e.getMessage());
                postEvent(event);
            }
        }
    }

    public void setCancelled(boolean set) {
        this.cancelled = set;
        downloading = false;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getApkPath() {
        return apkPath;
    }

    /**
     * Copies the body in 8 KiB chunks, checking cancelled after each write; returns true only when
     * the stream ends, and false on cancel or any exception, leaving the partly written file in
     * place.
     */
    private boolean writeBodyToFile(ResponseBody body, String filePath) {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[8 * 1024];
            int len;
            long current = 0;
            long total = body.contentLength();
            is = body.byteStream();
            os = new FileOutputStream(filePath);

            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                current += len;
                if (cancelled) {
                    downloading = false;
                    return false;
                } else {
                    os.flush();
                    downloading = true;
                }
            }
            return true;
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            } else {
                event.setAction(5);
                event.setObj(e.getMessage());
                postEvent(event);
            }
        } finally {
            AppInfoUtils.closeQuietly(is);
            AppInfoUtils.closeQuietly(os);
        }
        return false;
    }

    private void postEvent(AppEvent event) {
        // Every error post goes through here, so each error event carries errorAction and ends the
        // downloading state.
        downloading = false;
        event.setAction(errorAction);
        EventBus.getDefault().post(event);
    }

    private void onDownloadComplete(String tmpFileName) {
        File file = new File(tmpFileName);
        // Swap the "temp" extension for "apk"
        apkPath = tmpFileName.substring(0, tmpFileName.length() - 4) + "apk";
        file.renameTo(new File(apkPath));
        // The callback gets the original URL and the final path; without one, reportResult
        // registers and posts the result.
        if (callback != null) {
            callback.onComplete(url, apkPath);
        } else {
            reportResult(apkPath);
        }
    }

    public void reportResult(String apkPath) {
        // Registration needs a network unless alwaysReport is set; the success event is posted
        // either way.
        if ((AppInfoUtils.isNetworkAvailable(SettingsApplication.getInstance())) || alwaysReport) {
            MonitorSysReceiver.registerInstall(MonitorSysReceiver.InstallStatus.ADDED, this.apkPath, url, userId, spacePackage, "");
        }
        event.setAction(successAction);
        event.setObj(apkPath);
        EventBus.getDefault().post(event);
    }

    /**
     * Receives the outcome in place of EventBus; onError gets the exception message, which can be
     * null.
     */
    public interface DownloadCallback {

        void onError(Object errorMsg);

        void onComplete(String url, String apkPath);
    }
}
