/*
 * Opens the db_statistics database, which holds one user_statistics table, through a lazily built
 * singleton tied to the application object and its version code. onUpgrade only reruns the IF NOT
 * EXISTS create, so existing rows and columns survive version changes.
 */
package com.evmenia.vssq.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.utils.DeviceUtils;

public class StatisticsDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "db_statistics";

    public static final String TABLE_USER_STATISTICS = "user_statistics";

    private static StatisticsDbHelper sInstance = null;

    /**
     * Takes no arguments. The first call fixes the context to SettingsApplication.getInstance()
     * and the version to what DeviceUtils.getVersionCode returns for it; later calls reuse that
     * helper.
     */
    public static synchronized StatisticsDbHelper getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticsDbHelper(SettingsApplication.getInstance(),
                    DeviceUtils.getVersionCode(SettingsApplication.getInstance()));
        }
        return sInstance;
    }

    public StatisticsDbHelper(Context context, int versionCode) {
        super(context, DB_NAME, null, versionCode);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserStatisticsSql.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Changing CREATE_TABLE_SQL does not alter an existing table, because this statement is
    	// skipped once user_statistics exists.
    	db.execSQL(UserStatisticsSql.CREATE_TABLE_SQL);

    }

    private static class UserStatisticsSql {
        /**
         * No column is a key, so identical rows may repeat; start and end times are TEXT.
         */
        private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLE_USER_STATISTICS + "("
                + UserStatisticsColumns.SERIAL_NUMBER + " INTEGER" + ", "
                + UserStatisticsColumns.PACKAGE_NAME + " TEXT" + ", "
                + UserStatisticsColumns.PAGENAME + " TEXT" + ", "
                + UserStatisticsColumns.START_TIME + " TEXT" + ", "
                + UserStatisticsColumns.END_TIME + " TEXT"
                + ")";
    }

    public static class UserStatisticsColumns {
        public static final String SERIAL_NUMBER = "serial_number";
        public static final String PACKAGE_NAME = "package_name";
        public static final String PAGENAME = "pagename";
        public static final String START_TIME = "starttime";
        public static final String END_TIME = "endtime";
    }
}
