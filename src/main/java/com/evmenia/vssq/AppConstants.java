package com.evmenia.vssq;

import android.os.Environment;

import java.io.File;

/**
 * Shared folders, keys and banner positions.
 */
public class AppConstants {

    /** The external-storage folder "vssq" (the same folder DownloadTask writes to). */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "vssq";

    /** Old banner files; the banner loop itself writes to filesDir/ads. */
    public static final String BANNER_DIR = BASE_DIR + File.separator + "banner";

    /** Suffix of the key under which an ad's virtual count is kept. */
    public static final String virtualNumKey = "_virtual_num";

    /** Banner positions, used as AdCache groups. */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SECOND = 1;

    /** Intent extras sent with a backup request. */
    public static final String backupsKey = "backups";
    public static final String pkgKey = "pkg";
}
