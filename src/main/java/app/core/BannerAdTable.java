package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * Banner table "c", all TEXT because values are stored encrypted. COLUMN_1 must stay "a", since
 * syncBannerAds updates with the literal "a=?". COLUMN_7 holds the encrypted absolute image path.
 */
public class BannerAdTable implements DbMigration {

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here only shapes the schema; the sync code writes columns by name.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_1 + "("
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
                + COLUMN_16 + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {

    }


    /** BannerAd表 **/
    public static final String TABLE_1 = "c";
    /** 广告id **/
    public static final String COLUMN_1 = "a";
    /** 是否轮播 **/
    public static final String COLUMN_2 = "b";
    /** 轮播间隔 **/
    public static final String COLUMN_3 = "c";
    /** 投放次数 **/
    public static final String COLUMN_4 = "d";
    /** 结束时间 **/
    public static final String COLUMN_5 = "e";
    /** 图片地址 **/
    public static final String COLUMN_6 = "f";
    /** 本地图片路径 **/
    public static final String COLUMN_7 = "g";
    /** 跳转链接 **/
    public static final String COLUMN_8 = "h";
    /** 广告名称 **/
    public static final String COLUMN_9 = "i";
    /** 广告代号 **/
    public static final String COLUMN_10 = "j";
    /** 位置 **/
    public static final String COLUMN_11 = "k";
    /** 来源 **/
    public static final String COLUMN_12 = "l";
    /** 开始时间 **/
    public static final String COLUMN_13 = "m";
    /** 刷新时间 **/
    public static final String COLUMN_14 = "n";
    /** 刷新次数 **/
    public static final String COLUMN_15 = "o";
    public static final String COLUMN_16 = "p";

}
