/*
 * Wraps FileDownloader's folder and rename helpers and deletes single files itself, ignoring null
 * paths and the result of delete().
 */
package com.evmenia.vssq.utils;

import java.io.File;

/**
 * File helpers; the folder and rename helpers are FileDownloader's.
 */
public class FileUtils {

    public static void ensureDirectory(String dirPath) {
        FileDownloader.ensureDirectory(dirPath);
    }

    public static String renameToApk(String fileName) {
        return FileDownloader.renameToApk(fileName);
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
