/*
 * Creates table h with twenty-one TEXT columns, one per constant, when the table does not yet
 * exist; VipStatusManager uses these constants to address the columns it writes.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public class DbMigrationV3 implements DbMigration {
    /**
     * COLUMN_8 uses the same letter as the table name, which SQLite accepts because table names
     * and column names are kept in separate namespaces.
     */
    public static final String TABLE_NAME = "h";
    public static final String COLUMN_1 = "a";
    public static final String COLUMN_2 = "b";
    public static final String COLUMN_3 = "c";
    public static final String COLUMN_5 = "e";
    public static final String COLUMN_4 = "d";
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
    public static final String COLUMN_18 = "r";
    public static final String COLUMN_19 = "s";
    public static final String COLUMN_20 = "t";
    public static final String COLUMN_21 = "u";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS turns a repeat call into a no-op that leaves existing rows and columns
        // alone. COLUMN_5 is declared before COLUMN_4, so reading a column by its index does not
        // follow the constant numbering.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_1 + " TEXT, "
                + COLUMN_2 + " TEXT, "
                + COLUMN_3 + " TEXT, "
                + COLUMN_5 + " TEXT, "
                + COLUMN_4 + " TEXT, "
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
                + COLUMN_17 + " TEXT, "
                + COLUMN_18 + " TEXT, "
                + COLUMN_19 + " TEXT, "
                + COLUMN_20 + " TEXT, "
                + COLUMN_21 + " TEXT"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {

    }
}
