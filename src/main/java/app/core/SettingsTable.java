/*
 * Creates table "b" with two text columns if it is missing; any value written through AdsDatabase
 * is stored encrypted, and onUpgrade changes nothing.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public class SettingsTable implements DbMigration {

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_1 + " TEXT, "
                + COLUMN_2 + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {

    }


    public static final String TABLE_NAME = "b";
    public static final String COLUMN_1 = "a";
    public static final String COLUMN_2 = "b";

}
