/*
 * Defines and creates the default-icon table with five text columns. syncDefaultAds fills the
 * position, icon link and jump link on insert, then sets COLUMN_ICON_PATH after a download by
 * matching the icon link. COLUMN_5 is not written there, and onUpgrade leaves the table unchanged.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public class IconAdTable implements DbMigration {

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + COLUMN_POSITION + " TEXT, "
                + COLUMN_ICON_LINK + " TEXT, "
                + COLUMN_ICON_PATH + " TEXT, "
                + COLUMN_JUMP_LINK + " TEXT, "
                + COLUMN_5 + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {

    }


    /** 默认广告图标表 **/
    public static final String TABLE_NAME = "d";
    /** 所在位置 **/
    public static final String COLUMN_POSITION = "a";
    /** 图标链接 **/
    public static final String COLUMN_ICON_LINK = "b";
    /** 保存本地路径 **/
    public static final String COLUMN_ICON_PATH = "c";
    /** 跳转链接 **/
    public static final String COLUMN_JUMP_LINK = "d";
    public static final String COLUMN_5 = "e";

}
