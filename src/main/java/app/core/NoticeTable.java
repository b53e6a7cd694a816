/*
 * Creates and recreates a SQLite table of sixteen TEXT columns through the DbMigration hooks. Both
 * onCreate and onUpgrade go through createTable, so the schema is written once. An upgrade drops
 * the table first, so every stored row is lost and the table comes back empty.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public class NoticeTable implements DbMigration{
    /**
     * The SQL below is built from these constants, so changing a value changes the stored table or
     * column name.
     */
    public static final String TABLE_NAME = "f";
    public static final String COLUMN_ID = "a";
    public static final String COLUMN_TITLE = "b";
    public static final String COLUMN_CONTENT = "c";
    public static final String COLUMN_REMARKS = "d";
    public static final String COLUMN_OPERATOR = "e";
    public static final String COLUMN_START_TIME = "f";
    public static final String COLUMN_END_TIME = "g";
    public static final String COLUMN_REQUEST_SERVER_TIME = "h";
    public static final String COLUMN_SHOW_TIME = "i";
    public static final String COLUMN_FLAG_ID = "j";
    public static final String COLUMN_MAX_ID = "k";
    public static final String COLUMN_NOTICE_TYPE = "l";
    public static final String COLUMN_ICON = "m";
    public static final String COLUMN_ICON_LINK = "n";
    public static final String COLUMN_ICON_PATH = "o";
    public static final String COLUMN_16 = "p";

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // DROP TABLE has no IF EXISTS, so this throws if the table is missing; an upgrade needs
        // onCreate to have run before.
        db.execSQL("DROP TABLE " + TABLE_NAME + ";");
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated call do nothing; with no key or unique constraint, rows
        // with the same id are kept as separate rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_ID + " TEXT, "
                + COLUMN_TITLE + " TEXT, "
                + COLUMN_CONTENT + " TEXT, "
                + COLUMN_REMARKS + " TEXT, "
                + COLUMN_OPERATOR + " TEXT, "
                + COLUMN_START_TIME + " TEXT, "
                + COLUMN_END_TIME + " TEXT, "
                + COLUMN_REQUEST_SERVER_TIME + " TEXT, "
                + COLUMN_SHOW_TIME + " TEXT, "
                + COLUMN_FLAG_ID + " TEXT, "
                + COLUMN_MAX_ID + " TEXT, "
                + COLUMN_NOTICE_TYPE + " TEXT, "
                + COLUMN_ICON + " TEXT, "
                + COLUMN_ICON_LINK + " TEXT, "
                + COLUMN_ICON_PATH + " TEXT, "
                + COLUMN_16 + " TEXT" + ")");
    }
}
