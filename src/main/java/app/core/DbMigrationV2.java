package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema for table "g" with seventeen TEXT columns "a" through "q". COLUMN_12 to COLUMN_15 have
 * the same letters as in V1, and NoticeManager uses them to address columns l to o of table "f".
 */
public class DbMigrationV2 implements DbMigration{
    public static final String TABLE_NAME = "g";
    public static final String COLUMN_1 = "a";
    public static final String COLUMN_2 = "b";
    public static final String COLUMN_3 = "c";
    public static final String COLUMN_4 = "d";
    public static final String COLUMN_5 = "e";
    public static final String COLUMN_6 = "f";
    public static final String COLUMN_7 = "g";
    public static final String COLUMN_8 = "h";
    public static final String COLUMN_9 = "i";
    public static final String COLUMN_10 = "j";
    public static final String COLUMN_11 = "k";
    public static final String COLUMN_12 = "l";
    public static final String COLUMN_13 = "m";
    public static final String COLUMN_14 = "n";
    public static final String COLUMN_15 = "o";
    public static final String COLUMN_16 = "p";
    public static final String COLUMN_17 = "q";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_1 + " TEXT, "
                + COLUMN_2 + " TEXT, "
                + COLUMN_3 + " TEXT, "
                + COLUMN_4 + " TEXT, "
                + COLUMN_5 + " TEXT, "
                + COLUMN_6 + " TEXT, "
                + COLUMN_7 + " TEXT, "
                + COLUMN_8 + " TEXT, "
                + COLUMN_9 + " TEXT, "
                + COLUMN_10 + " TEXT, "
                + COLUMN_11 + " TEXT, "
                + COLUMN_12 + " TEXT, "
                + COLUMN_13 + " TEXT, "
                + COLUMN_14 + " TEXT, "
                + COLUMN_15 + " TEXT, "
                + COLUMN_16 + " TEXT, "
                + COLUMN_17 + " TEXT" + ")");
    }

    /**
     * Leaves existing tables unchanged. Only onCreate adds table "g".
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {

    }
}
