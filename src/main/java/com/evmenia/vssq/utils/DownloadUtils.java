/*
 * Copies an OkHttp response body to a file in 4 KB chunks. A listener can prepare the target path
 * beforehand and receives progress after each chunk. saveBody uses the default listener, which
 * deletes any existing file first. saveBodyWithListener accepts a custom listener or null.
 */
package com.evmenia.vssq.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 下载工具类
 */

public class DownloadUtils {
    private static String LOG_TAG = "DownLoadingUtils";

    /**
     * 保存文件
     */
    public boolean saveBody(ResponseBody body, String savePath) {
        return saveBodyWithListener(body, savePath, new DeleteExistingFileListener());
    }

    /**
     * 保存文件，带有监听接口
     */
    public boolean saveBodyWithListener(ResponseBody body, String savePath, DownloadListener listener) {
        if (body == null) return false;

        // When prepareFile returns true, the save stops and the method reports false, the same
        // result as a null body.
        if (listener != null && listener.prepareFile(savePath)) {
            return false;
        }

        boolean isDownload = true;
        try {
            File file = new File(savePath);
            InputStream input = null;
            OutputStream output = null;
            try {
                byte[] bytes = new byte[4096];

                // contentLength is -1 when the size is unknown, and that value is passed to
                // onProgress unchanged.
                long contentlength = body.contentLength();
                long readsize = 0;

                input = body.byteStream();
                output = new FileOutputStream(file);

                while (true) {
                    int read = input.read(bytes);
                    if (read == -1) {
                        break;
                    }

                    output.write(bytes, 0, read);

                    readsize += read;

                    //回调进度
                    if (listener != null) {
                        // current is the running byte count: reads of 4096, 4096 and 1808 bytes
                        // report 4096, 8192 and 10000.
                        listener.onProgress(savePath, readsize, contentlength);
                    }
                }

                output.flush();
            } catch (IOException e) {
                isDownload = false;
            } finally {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
        } catch (IOException e) {
            // Reached when closing a stream fails. A failure during the copy has already set false
            // in the inner catch.
            isDownload = false;
        }

        return isDownload;
    }

    /**
     * 下载监听接口，主要保存文件用的
     */
    interface DownloadListener {
        /**
         * 准备工作，返回 true 时不再保存
         */
        boolean prepareFile(String savePath);

        /**
         * 返回是否取消了下载
         */
        boolean isCancelled(String savePath);

        /**
         * 返回当前完成的进度
         */
        void onProgress(String savePath, long current, long total);
    }

    /**
     * 默认监听：保存前删除已存在的文件
     */
    class DeleteExistingFileListener implements DownloadUtils.DownloadListener {

        /**
         * Always returns false, so the save goes ahead whether or not the old file could be
         * deleted.
         */
        @Override
        public boolean prepareFile(String savePath) {
            File file = new File(savePath);
            if (file.exists()) {
                file.delete();
            }
            return false;
        }

        @Override
        public boolean isCancelled(String savePath) {
            return false;
        }

        @Override
        public void onProgress(String savePath, long current, long total) {
        }
    }
}
