/*
 * Downloads response bodies to disk, manages folders under AppConstants.BASE_DIR, and reads files
 * back into memory. downloadToFile is the instance path: it streams into a file, posts progress to
 * the main thread through one reused ProgressUpdater, and stops when another thread calls
 * setCancelled(true). The static helpers create directories, delete files on a background pool,
 * append byte arrays to files and copy a body into a named file. saveBytesToDir, saveBytesToFile
 * and saveBodyToFile each create BASE_DIR and the subfolder first, so callers pass folder names
 * relative to it.
 */
package com.evmenia.vssq.utils;

import app.core.ThreadPools;
import app.core.TouchListener;

import android.os.Handler;
import android.os.Looper;

import com.evmenia.vssq.AppConstants;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

public class FileDownloader {

    /**
     * volatile, so a cancel set on another thread is seen by the download loop at its next chunk.
     * Nothing in this class sets it back to false, so an instance stays cancelled after
     * setCancelled(true).
     */
    private volatile boolean cancelled = false;

    /**
     * Bound to the main looper, so every progress callback runs on the UI thread rather than on
     * the downloading thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns true only when the stream reaches its end. A cancel, or any exception including a
     * null response, leaves the result false.
     */
    public boolean downloadToFile(ResponseBody response, String path, TouchListener listener) {
        boolean ret = false;

        RandomAccessFile randomAccess = null;
        InputStream inputStream = null;
        byte[] buffer = new byte[8192];
        try {
            ProgressUpdater progressUpdater = null;
            inputStream = response.byteStream();
            long total = response.contentLength();

            // "rw" creates the file if it is missing. An older file is emptied first, so none of its
            // bytes stay behind the download.
            randomAccess = new RandomAccessFile(path, "rw");
            randomAccess.setLength(0);
            randomAccess.seek(0);
            // One updater is reused for every post. A run on the main thread reads whatever total
            // and progress were last set, so several queued runs can report the same values.
            progressUpdater = new ProgressUpdater(listener);
            int count = 0;
            int len = 0;
            for (;;) {
              len = inputStream.read(buffer);
              if (len == -1) {
                if (randomAccess != null) {
                  randomAccess.close();
                }
                ret = true;
                break;
              }

              randomAccess.write(buffer,0,len);
              // count is an int, so a byte total above Integer.MAX_VALUE wraps to a negative
              // number.
              count += len;
              // The callback's first argument receives the content length, which may be -1, and
              // its second receives the bytes downloaded so far.
              progressUpdater.setTotal(total);//总长度
              progressUpdater.setProgress(count);//已下载长度
              handler.post(progressUpdater);
              // Checked after the chunk is written and reported, so a cancelled download leaves
              // the bytes read so far in the file.
              if (isCancelled()) {
                // 取消下载时返回 false
                break;
              }
            }
        } catch (Exception e) {
            // 下载失败时返回 false
        } finally {
            // Runs on every exit. At end of stream the file is already closed, and closing a
            // RandomAccessFile a second time has no effect.
            AppUtils.closeQuietly(inputStream);
            AppUtils.closeQuietly(randomAccess);
        }

        return ret;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public static String renameToApk(String zipFileName) {
        File cFile = new File(zipFileName);
        // Keeps everything up to the last dot and appends "apk". For example, "a.zip" and "a.temp"
        // both become "a.apk".
        String zipName = zipFileName.substring(0, zipFileName.lastIndexOf('.') + 1);
        String apkName = zipName + "apk";
        // The boolean from renameTo is not checked, so the same name is returned whether or not
        // the file moved. A name with no dot becomes just "apk".
        cFile.renameTo(new File(apkName));
        return apkName;
    }

    /**
     * 判断文件夹是否存在，如果不存在则自动创建
     * @param dirPath
     */
    public static void ensureDirectory(String dirPath) {
        // Null or empty paths are ignored. mkdirs also creates any missing parent folders, and its
        // result is not checked.
        if (StringUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void clearDirectory(final String dirPath) {
        // Returns at once and deletes later on a pooled thread, so files may still exist right
        // after the call. Only plain files directly inside the folder are removed; subfolders and
        // their contents stay.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (dirPath != null) {
                    File dir = new File(dirPath);
                    if (dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        for (File currFile : files) {
                            if (currFile.exists() && currFile.isFile()) {
                                currFile.delete();
                            }
                        }
                    }
                }
            }
        });
    }

    public static void clearApkFiles(final String dirPath) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (dirPath != null) {
                    File dir = new File(dirPath);
                    if (dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        for (File currFile : files) {
                            if (currFile.exists() && currFile.isFile()) {
                                String filePath = currFile.getAbsolutePath();
                                if (!StringUtils.isEmpty(filePath)) {
                                    // Matching is case-sensitive, so a name ending in ".APK" is
                                    // kept.
                                    if (filePath.endsWith(".apk")) {
                                        currFile.delete();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public static void saveBytesToDir(byte[] data, String folder) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            ensureDirectory(AppConstants.BASE_DIR);

            File fileDir = new File(AppConstants.BASE_DIR, folder);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // The file name is today's date, an underscore and the folder name, so folder "log"
            // gives BASE_DIR/log/<yyyy-MM-dd>_log. Append mode makes every call on the same day
            // add to that one file.
            File f = new File(AppConstants.BASE_DIR
                                      + File.separator
                                      + folder, DateUtils.getTodayDate() + "_" + folder);
            fos = new FileOutputStream(f, true);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * save data to file
     */
    public static boolean saveBytesToFile(byte[] data, String path, String fileName){
        boolean isSuccess = false;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        if (data != null) {
            try {
                ensureDirectory(AppConstants.BASE_DIR);
                File fileDir = new File(AppConstants.BASE_DIR, path);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File f = new File(AppConstants.BASE_DIR + File.separator + path, fileName);
                // Opened for appending, so writing to an existing fileName adds to its end instead
                // of replacing it. Null data skips all of this and returns false.
                fos = new FileOutputStream(f, true);
                bos = new BufferedOutputStream(fos);
                bos.write(data);
                bos.flush();
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return isSuccess;
    }

    /**
     * 下载文件到指定的目录(包含判断目录是否存在)
     */
    public static boolean saveBodyToFile(ResponseBody response, String path, String fileName){
        boolean ret = false;

        if (response != null) {
            ensureDirectory(AppConstants.BASE_DIR);
            File fileDir = new File(AppConstants.BASE_DIR, path);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            try {
                File file = new File(AppConstants.BASE_DIR
                        + File.separator
                        + path, fileName);
                InputStream input = null;
                OutputStream output = null;
                try {
                    byte[] bytes = new byte[4096];

                    long contentlength = response.contentLength();
                    long readsize = 0;

                    input = response.byteStream();
                    // This stream truncates an existing file, unlike the two appending helpers
                    // above, so each call replaces the file's content.
                    output = new FileOutputStream(file);

                    while (true) {
                        int read = input.read(bytes);
                        if (read == -1) {
                            break;
                        }

                        output.write(bytes, 0, read);

                        readsize += read;

                    }

                    output.flush();
                } catch (IOException e) {
                    // A read or write failure returns false at once, and the finally block still
                    // closes both streams first. A failure while closing reaches the outer catch
                    // and also leaves false.
                    return false;
                } finally {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                }

                ret = true;
            } catch (IOException e) {
            }
        }


        return ret;
    }

    /**
     * Returns null for a missing file or a read error. Otherwise the whole file is copied into
     * memory in 1000-byte reads, so the heap must hold the full file size.
     */
    public static byte[] readFileBytes(String absolutePath) {
        byte[] datas = null;
        FileInputStream inStream = null;
        try {
            File imageFile = new File(absolutePath);
            if (imageFile.exists()) {
                inStream = new FileInputStream(imageFile);
                ByteArrayOutputStream outStream = new ByteArrayOutputStream(1000);

                byte[] buffer = new byte[1000];
                int len = -1;

                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                inStream.close();
                outStream.close();

                datas = outStream.toByteArray();

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(inStream);
        }
        return datas;
    }

    public class ProgressUpdater implements Runnable {

        TouchListener callback;

        /**
         * Stored as a float, which holds whole numbers exactly only up to 16,777,216, so larger
         * byte counts reach the listener rounded.
         */
        float total;

        public void setTotal(float total) {
            this.total = total;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        float progress;

        ProgressUpdater(TouchListener callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.onMove(total,progress);
        }
    }
}
