package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema for table "f": sixteen TEXT columns named "a" through "p". NoticeManager stores every
 * notice field here as a string.
 */
public class DbMigrationV1 implements DbMigration{
    public static final String TABLE_NAME = "f";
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

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Upgrading drops the table and recreates it empty, so every stored notice is lost.
        // Without IF EXISTS, the DROP fails if the table is absent.
        db.execSQL("DROP TABLE " + TABLE_NAME + ";");
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes this a no-op when the table is already there, so onCreate can run
        // more than once.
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
                + COLUMN_16 + " TEXT" + ")");
    }
}
