package com.evmenia.vssq.utils;

public class DirectoryUtils {

    /** Deletes the files of the folder in the background (FileDownloader.clearDirectory). */
    public static void clearDirectory(String dirPath) {
        FileDownloader.clearDirectory(dirPath);
    }
}
