package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * Default icon table "d". Column "b" must stay the icon link, since syncDefaultAds fills the local
 * path with the literal "b=?".
 */
public class IconAdTable implements DbMigration {

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_1 + "("
                + COLUMN_1 + " TEXT, "
                + COLUMN_2 + " TEXT, "
                + COLUMN_3 + " TEXT, "
                + COLUMN_4 + " TEXT, "
                + COLUMN_5 + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {

    }


    /** 默认广告图标表 **/
    public static final String TABLE_1 = "d";
    /** 所在位置 **/
    public static final String COLUMN_1 = "a";
    /** 图标链接 **/
    public static final String COLUMN_2 = "b";
    /** 保存本地路径 **/
    public static final String COLUMN_3 = "c";
    /** 跳转链接 **/
    public static final String COLUMN_4 = "d";
    public static final String COLUMN_5 = "e";

}
