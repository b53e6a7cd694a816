package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * Strategy table "a". Every column is TEXT because AdsDatabase stores every value encrypted.
 * syncDefaultAds keeps it to one row and writes only COLUMN_ADS_STRATEGY.
 */
public class StrategyTable implements DbMigration {

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_1 + " TEXT, "
                + COLUMN_2 + " TEXT, "
                + COLUMN_3 + " TEXT, "
                + COLUMN_ADS_STRATEGY + " TEXT, "
                + COLUMN_5 + " TEXT, "
                + COLUMN_6 + " TEXT)");
    }

    /**
     * AdsDatabase calls this on every upgrade; tables are created only in onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {

    }


    public static final String TABLE_NAME = "a";
    public static final String COLUMN_1 = "a";
    public static final String COLUMN_2 = "b";
    public static final String COLUMN_3 = "c";
    /**
     * 广告策略
     **/
    public static final String COLUMN_ADS_STRATEGY = "d";
    public static final String COLUMN_5 = "e";
    public static final String COLUMN_6 = "f";
}
