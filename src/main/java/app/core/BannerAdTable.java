/*
 * Defines the banner table's name and its sixteen single-letter text columns, and creates the
 * table through AdsDatabase's migration list when a database is first built. onCreate uses IF NOT
 * EXISTS, so running it against an existing table leaves that table's columns as they are.
 * onUpgrade does nothing, so a version change never alters this table. syncBannerAds writes every
 * column except COLUMN_16.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * Banner table "c", all TEXT because values are stored encrypted. COLUMN_AD_ID must stay "a",
 * since syncBannerAds updates with the literal "a=?". COLUMN_ICON_PATH holds the encrypted
 * absolute image path.
 */
public class BannerAdTable implements DbMigration {

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_AD_ID + " TEXT, "
                + COLUMN_CAROUSEL + " TEXT, "
                + COLUMN_CAROUSEL_INTERVAL + " TEXT, "
                + COLUMN_DISPLAY_NUMBER + " TEXT, "
                + COLUMN_END_TIME + " TEXT, "
                + COLUMN_ICON + " TEXT, "
                + COLUMN_ICON_PATH + " TEXT, "
                + COLUMN_ICON_DEST_LINK + " TEXT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_AD_NUMBER + " TEXT, "
                + COLUMN_POSITION + " TEXT, "
                + COLUMN_SOURCE + " TEXT, "
                + COLUMN_START_TIME + " TEXT, "
                + COLUMN_REFRESH_TIME + " TEXT, "
                + COLUMN_REFRESH_COUNT + " TEXT, "
                + COLUMN_16 + " TEXT)");
    }

    /**
     * Empty: a column added to onCreate reaches only databases created from scratch, because
     * existing ones come through this method on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db) {

    }


    /** BannerAd表 **/
    public static final String TABLE_NAME = "c";
    /** 广告id **/
    public static final String COLUMN_AD_ID = "a";
    /** 是否轮播 **/
    public static final String COLUMN_CAROUSEL = "b";
    /** 轮播间隔 **/
    public static final String COLUMN_CAROUSEL_INTERVAL = "c";
    /** 投放次数 **/
    public static final String COLUMN_DISPLAY_NUMBER = "d";
    /** 结束时间 **/
    public static final String COLUMN_END_TIME = "e";
    /** 图片地址 **/
    public static final String COLUMN_ICON = "f";
    /** 本地图片路径 **/
    public static final String COLUMN_ICON_PATH = "g";
    /** 跳转链接 **/
    public static final String COLUMN_ICON_DEST_LINK = "h";
    /** 广告名称 **/
    public static final String COLUMN_NAME = "i";
    /** 广告代号 **/
    public static final String COLUMN_AD_NUMBER = "j";
    /** 位置 **/
    public static final String COLUMN_POSITION = "k";
    /** 来源 **/
    public static final String COLUMN_SOURCE = "l";
    /** 开始时间 **/
    public static final String COLUMN_START_TIME = "m";
    /** 刷新时间 **/
    public static final String COLUMN_REFRESH_TIME = "n";
    /** 刷新次数 **/
    public static final String COLUMN_REFRESH_COUNT = "o";
    /**
     * Created with the table but not written by syncBannerAds.
     */
    public static final String COLUMN_16 = "p";

}
