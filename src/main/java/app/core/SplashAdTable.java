/*
 * Creates table "e" with seven text columns through AdsDatabase's migration list; IF NOT EXISTS
 * makes a repeated create leave the table as it is.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public class SplashAdTable implements DbMigration {

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_1 + " TEXT, "
                + COLUMN_2 + " TEXT, "
                + COLUMN_3 + " TEXT, "
                + COLUMN_4 + " TEXT, "
                + COLUMN_5 + " TEXT, "
                + COLUMN_6 + " TEXT, "
                + COLUMN_7 + " TEXT)");
    }

    /**
     * Empty, so a column added to onCreate reaches only databases created from scratch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {

    }


    public static final String TABLE_NAME = "e";
    public static final String COLUMN_1 = "a";
    public static final String COLUMN_2 = "b";
    public static final String COLUMN_3 = "c";
    public static final String COLUMN_4 = "d";
    public static final String COLUMN_5 = "e";
    public static final String COLUMN_6 = "f";
    public static final String COLUMN_7 = "g";

}
