package app.core;

import android.content.Context;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.utils.FileDownloader;

import java.io.File;

/**
 * Paths under the app's external files folder (Android/data/&lt;package&gt;/files), or under
 * filesDir when there is no external storage. Neither needs a storage permission.
 */
public class StoragePaths {

    private static File baseDir() {
        Context context = SettingsApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    /** Absolute path of a database file; its folder exists. */
    public static String dbPath(String name) {
        return new File(baseDir(), name).getAbsolutePath();
    }

    /** Path of a folder whose parent exists; the folder itself is made by the caller. */
    public static String dirPath(String name) {
        return new File(baseDir(), name).getAbsolutePath();
    }

    public static void ensureParentDir(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** Path of a notice icon file in the "notice" folder, which is made if missing. */
    public static String noticePath(String fileName) {
        File file = new File(new File(baseDir(), "notice"), fileName);
        ensureParentDir(file);
        return file.getAbsolutePath();
    }

    public static void clearDirectory(String dir) {
        FileDownloader.clearDirectory(dir);
    }
}
