/*
 * Names the columns of table "g" and creates the table with every column as TEXT. onUpgrade
 * changes nothing, so a column added here reaches only a table created fresh through onCreate.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema for table "g" with seventeen TEXT columns "a" through "q": the open-screen ads that
 * AdsSyncManager.syncOpenScreenAds stores.
 */
public class OpenScreenAdTable implements DbMigration{
    /**
     * The same table name is used in the CREATE statement and by callers.
     */
    public static final String TABLE_NAME = "g";
    public static final String COLUMN_AD_ID = "a";
    public static final String COLUMN_DISPLAY_NUMBER = "b";
    public static final String COLUMN_END_TIME = "c";
    public static final String COLUMN_ICON = "d";
    public static final String COLUMN_ICON_PATH = "e";
    public static final String COLUMN_APP_LINK = "f";
    public static final String COLUMN_NAME = "g";
    public static final String COLUMN_AD_NUMBER = "h";
    public static final String COLUMN_POSITION = "i";
    public static final String COLUMN_SKIP_TIME = "j";
    public static final String COLUMN_SKIP_COUNT = "k";
    public static final String COLUMN_SOURCE = "l";
    public static final String COLUMN_START_TIME = "m";
    public static final String COLUMN_SORT = "n";
    public static final String COLUMN_REFRESH_TIME = "o";
    public static final String COLUMN_REFRESH_COUNT = "p";
    /**
     * The seventeenth column has no named meaning here.
     */
    public static final String COLUMN_17 = "q";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes the statement a no-op on an existing table. Counts and times are
        // TEXT too, so if SQL orders or compares them they compare as strings, with "10" ordering
        // before "9".
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_AD_ID + " TEXT, "
                + COLUMN_DISPLAY_NUMBER + " TEXT, "
                + COLUMN_END_TIME + " TEXT, "
                + COLUMN_ICON + " TEXT, "
                + COLUMN_ICON_PATH + " TEXT, "
                + COLUMN_APP_LINK + " TEXT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_AD_NUMBER + " TEXT, "
                + COLUMN_POSITION + " TEXT, "
                + COLUMN_SKIP_TIME + " TEXT, "
                + COLUMN_SKIP_COUNT + " TEXT, "
                + COLUMN_SOURCE + " TEXT, "
                + COLUMN_START_TIME + " TEXT, "
                + COLUMN_SORT + " TEXT, "
                + COLUMN_REFRESH_TIME + " TEXT, "
                + COLUMN_REFRESH_COUNT + " TEXT, "
                + COLUMN_17 + " TEXT" + ")");
    }

    /**
     * Leaves existing tables unchanged. Only onCreate adds table "g".
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {

    }
}
