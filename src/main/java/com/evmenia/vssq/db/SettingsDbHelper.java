/*
 * Defines the schema of settings.db (table names, column-name holders and CREATE statements) and
 * opens it through one shared SQLiteOpenHelper. SettingProvider uses the table-name constants as
 * URI paths and calls getInstance for the helper. The database version is the version code given
 * on first construction, so SQLiteOpenHelper runs onCreate on a fresh file and onUpgrade whenever
 * that code rises. onUpgrade drops only filedownlog and reruns onCreate, whose IF NOT EXISTS
 * statements add any missing tables, so other existing tables keep their rows and columns.
 */
package com.evmenia.vssq.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingsDbHelper extends SQLiteOpenHelper {
    /**
     * The file actually opened; the version given to super comes from the constructor argument,
     * not DB_VERSION.
     */
    private static final String DB_NAME = "settings.db";
    private static final int DB_VERSION = 1;

    /**
     * These strings double as the URI paths SettingProvider registers, so renaming one changes
     * both the SQL table and its content path.
     */
    protected static final String TABLE_LOCATION_COLLECT = "location_collect";
    public static final String TABLE_VIP_INFO = "vip_info";
    public static final String TABLE_USER_INFO = "user_info";
    /**
     * lapp, open_screen_info, banner_ads_info and ads_icon have no URI in SettingProvider.
     */
    public static final String TABLE_LAPP = "lapp";
    public static final String TABLE_OPEN_SCREEN_INFO = "open_screen_info";
    public static final String TABLE_BANNER_ADS_INFO = "banner_ads_info";
    public static final String TABLE_MESSAGES = "messages";
    public static final String TABLE_APP_LISTS = "app_lists";
    public static final String TABLE_VERSION_UPDATA = "version_updata";
    public static final String TABLE_ADS_ICON = "ads_icon";
    public static final String TABLE_QQ_GROUP_INFO = "qq_group_info";

    /**
     * The table name is a literal here and in CREATE_BANNER_ADS_INFO_SQL, not taken from the
     * TABLE_ constants, so a rename must edit both places. No column is a key, so duplicate ad_id
     * rows are allowed.
     */
    public static final String CREATE_OPEN_SCREEN_INFO_SQL = "CREATE TABLE IF NOT EXISTS open_screen_info("
            + OpenScreenInfoColumns.AD_ID + " INTEGER" + ", "
            + OpenScreenInfoColumns.DISPLAY_NUMBER + " INTEGER" + ", "
            + OpenScreenInfoColumns.END_TIME + " TEXT" + ", "
            + OpenScreenInfoColumns.ICON + " TEXT" + ", "
            + OpenScreenInfoColumns.ICON_PATH + " TEXT" + ", "
            + OpenScreenInfoColumns.APP_LINK + " TEXT" + ", "
            + OpenScreenInfoColumns.NAME + " TEXT" + ", "
            + OpenScreenInfoColumns.AD_NUMBER + " TEXT" + ", "
            + OpenScreenInfoColumns.POSITION + " INTEGER" + ", "
            + OpenScreenInfoColumns.SKIP_TIME + " INTEGER" + ", "
            + OpenScreenInfoColumns.SKIP_COUNT + " INTEGER" + ", "
            + OpenScreenInfoColumns.SOURCE + " INTEGER" + ", "
            + OpenScreenInfoColumns.START_TIME + " TEXT" + ", "
            + OpenScreenInfoColumns.SORT + " INTEGER" + ", "
            + OpenScreenInfoColumns.REFRESH_TIME + " TEXT" + ", "
            + OpenScreenInfoColumns.REFRESH_COUNT + " INTEGER"
            + ")";

    /**
     * Plain INTEGER and TEXT columns with no key or defaults: times are stored as text and any
     * unset column reads null.
     */
    public static final String CREATE_BANNER_ADS_INFO_SQL = "CREATE TABLE IF NOT EXISTS banner_ads_info("
            + BannerAdsInfoColumns.AD_ID + " INTEGER" + ", "
            + BannerAdsInfoColumns.CAROUSEL + " INTEGER" + ", "
            + BannerAdsInfoColumns.CAROUSEL_INTERVAL + " INTEGER" + ", "
            + BannerAdsInfoColumns.DISPLAY_NUMBER + " INTEGER" + ", "
            + BannerAdsInfoColumns.END_TIME + " TEXT" + ", "
            + BannerAdsInfoColumns.ICON + " TEXT" + ", "
            + BannerAdsInfoColumns.ICON_PATH + " TEXT" + ", "
            + BannerAdsInfoColumns.ICON_DESK_LINK + " TEXT" + ", "
            + BannerAdsInfoColumns.NAME + " TEXT" + ", "
            + BannerAdsInfoColumns.AD_NUMBER + " TEXT" + ", "
            + BannerAdsInfoColumns.POSITION + " INTEGER" + ", "
            + BannerAdsInfoColumns.SOURCE + " INTEGER" + ", "
            + BannerAdsInfoColumns.START_TIME + " TEXT" + ", "
            + BannerAdsInfoColumns.REFRESH_TIME + " TEXT" + ", "
            + BannerAdsInfoColumns.REFRESH_COUNT + " INTEGER"
            + ")";

    // 位置模拟表
    public static final String CREATE_LOCATION_COLLECT_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_LOCATION_COLLECT + "("
            + LocationCollectColumns.VIRTUAL_LOCATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
            + LocationCollectColumns.VIRTUAL_LOCATION_UID + " TEXT" + ", "
            + LocationCollectColumns.VIRTUAL_LOCATION_PCKNAME + " TEXT" + ", "
            + LocationCollectColumns.VIRTUAL_LOCATION_COUNTRY + " TEXT" + ", "
            + LocationCollectColumns.VIRTUAL_LOCATION_CITY + " TEXT" + ", "
            + LocationCollectColumns.VIRTUAL_LOCATION_PROVINCE + " TEXT" + ", "
            + LocationCollectColumns.VIRTUAL_LOCATION_ADDRESS + " TEXT" + ", "
            + LocationCollectColumns.VIRTUAL_LOCATION_LATITUDE + " TEXT" + ", "
            + LocationCollectColumns.VIRTUAL_LOCATION_LONGITUDE + " TEXT" + ", "
            + LocationCollectColumns.VIRTUAL_LOCATION_TIME + " TEXT"
            + ")";

    /**
     * Both CREATE_LOCATION_COLLECT_SQL and createLocationCollectTable build location_collect from
     * these names. Keep the two column lists identical, because whichever statement runs first
     * fixes the schema.
     */
    protected static class LocationCollectColumns {
        public static final String VIRTUAL_LOCATION_ID = "virtual_location_id";
        public static final String VIRTUAL_LOCATION_UID = "virtual_location_uid";
        public static final String VIRTUAL_LOCATION_PCKNAME = "virtual_location_pckname";
        public static final String VIRTUAL_LOCATION_TIME = "virtual_location_time";

        public static final String VIRTUAL_LOCATION_COUNTRY = "virtual_location_country";
        public static final String VIRTUAL_LOCATION_CITY = "virtual_location_city";
        public static final String VIRTUAL_LOCATION_PROVINCE = "virtual_location_province";
        public static final String VIRTUAL_LOCATION_ADDRESS = "virtual_location_address";
        public static final String VIRTUAL_LOCATION_LATITUDE = "virtual_location_latitude";
        public static final String VIRTUAL_LOCATION_LONGITUDE = "virtual_location_longitude";
    }

    /**
     * GODIN_ID must stay equal to VipInfoColumns.GODIN_ID, because the join in
     * SettingProvider.query names godin_id in both tables.
     */
    public class UserInfoColumns {
        public static final String GODIN_ID = "godin_id";
        public static final String CREATE_TIME = "create_time";
        public static final String NICKNAME = "nickname";
        public static final String PHOTO_MD5 = "photo_md5";
        public static final String PHOTO_URL = "photo_url";
        public static final String THEME = "theme";
        public static final String VIRTUAL_LOCK = "virtual_lock";
        public static final String NUMBER = "number";
        public static final String TOKEN = "token";
        public static final String PASSWORD = "password";
        public static final String EXPIRATION = "expiration";
        public static final String CURRENT_TIME = "current_time";
        public static final String IMEI = "imei";
    }

    /**
     * SettingProvider's user_info query selects remain_days, valid_time, update_time, update_code
     * and status by literal name; activate is not among them.
     */
    public class VipInfoColumns {
        public static final String GODIN_ID = "godin_id";
        public static final String REMAIN_DAYS = "remain_days";
        public static final String VALID_TIME = "valid_time";
        public static final String UPDATE_TIME = "update_time";
        public static final String UPDATE_CODE = "update_code";
        public static final String ACTIVATE = "activate";
        public static final String STATUS = "status";
    }

    public class OpenScreenInfoColumns {
        public static final String AD_ID = "ad_id";
        public static final String DISPLAY_NUMBER = "display_number";
        public static final String END_TIME = "end_time";
        public static final String ICON = "icon";
        public static final String ICON_PATH = "icon_path";
        public static final String APP_LINK = "app_link";
        public static final String NAME = "name";
        public static final String AD_NUMBER = "ad_number";
        public static final String POSITION = "position";
        public static final String SKIP_TIME = "skip_time";
        public static final String SKIP_COUNT = "skip_count";
        public static final String SOURCE = "source";
        public static final String START_TIME = "start_time";
        public static final String SORT = "sort";
        public static final String REFRESH_TIME = "refresh_time";
        public static final String REFRESH_COUNT = "refresh_count";
    }

    public class BannerAdsInfoColumns {
        public static final String AD_ID = "ad_id";
        public static final String CAROUSEL = "carousel";
        public static final String CAROUSEL_INTERVAL = "carousel_interval";
        public static final String DISPLAY_NUMBER = "display_number";
        public static final String END_TIME = "end_time";
        public static final String ICON = "icon";
        public static final String ICON_PATH = "icon_path";
        public static final String ICON_DESK_LINK = "icon_desk_link";
        public static final String NAME = "name";
        public static final String AD_NUMBER = "ad_number";
        public static final String POSITION = "position";
        public static final String SOURCE = "source";
        public static final String START_TIME = "start_time";
        public static final String REFRESH_TIME = "refresh_time";
        public static final String REFRESH_COUNT = "refresh_count";
    }

    /**
     * ID is upper case and openedActivity and unRead are camel case. SQLite matches column names
     * case-insensitively, so either case works in selections.
     */
    public class MessagesColumns {
        public static final String ID = "ID";
        public static final String TITLE = "title";
        public static final String TEXT = "text";
        public static final String CUSTOM = "custom";
        public static final String TIME = "time";
        public static final String URL = "url";
        public static final String OPENED_ACTIVITY = "openedActivity";
        public static final String KEY1 = "key1";
        public static final String VALUE1 = "value1";
        public static final String KEY2 = "key2";
        public static final String VALUE2 = "value2";
        public static final String KEY3 = "key3";
        public static final String VALUE3 = "value3";
        public static final String UN_READ = "unRead";
        public static final String TYPE = "type";
    }

    public class LappColumns {
        public static final String ID = "id";
        public static final String PCK = "pck";
        public static final String NAME = "name";
        public static final String APP_LINK = "app_link";
        public static final String LOCAL_PATH = "local_path";
        public static final String STATUS = "status";
        public static final String NUMBER = "number";
        public static final String VERSON = "verson";
        public static final String HIDDEN_MESSAGE = "hidden_message";
    }

    /**
     * package is the primary key of app_lists, which makes the provider's replace-based update
     * keep one row per package.
     */
    public class AppListsColumns {
        public static final String PACKAGE = "package";
        public static final String STATE = "state";
    }

    public class AdsIconColumns {
        public static final String POSITION = "position";
        public static final String ICON_LINK = "icon_link";
        public static final String ICON_PATH = "icon_path";
        public static final String JUMP_LINK = "jump_link";
    }


    /**
     * type is the INTEGER PRIMARY KEY of version_updata and so doubles as the row id.
     */
    public class VersionUpdataColumns {
        public static final String TYPE = "type";
        public static final String NEW_VERSION_CODE = "new_version_code";
        public static final String NEW_VERSION_NAME = "new_version_name";
        public static final String UPDATE_MESSAGE = "update_message";
        public static final String DOWNLOAD_URL = "download_url";
        public static final String STATE = "state";
    }

    /**
     * As in version_updata, type is the INTEGER PRIMARY KEY and row id.
     */
    public class QqGroupInfoColumns {
        public static final String GROUP_KEY = "group_key";
        public static final String GROUP_NUMBER = "group_number";
        public static final String TYPE = "type";
    }

    /**
     * Holds the helper handed out by getInstance; the public constructor can still build more
     * instances on the same file.
     */
    private static SettingsDbHelper sInstance = null;

    /**
     * synchronized so two threads calling at once cannot each build a helper. Arguments count only
     * on the first call: a later call with a higher versionCode gets the existing helper, still on
     * the first version.
     */
    public static synchronized SettingsDbHelper getInstance(Context context, int versionCode) {
        if (sInstance == null) {
            sInstance = new SettingsDbHelper(context, versionCode);
        }

        return sInstance;
    }

    public SettingsDbHelper(Context context, int versionCode) {
        // On first open SQLiteOpenHelper compares versionCode with the version stored in the file.
        // A higher value runs onUpgrade; a lower one reaches the base onDowngrade, which throws.
        super(context, DB_NAME, null, versionCode);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // filedownlog is the one table created inline and the one table onUpgrade drops, so its
        // rows are cleared on every upgrade.
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, " +
                "downpath varchar(100), threadid INTEGER, downlength INTEGER)");

        // Every statement here uses CREATE TABLE IF NOT EXISTS, so a table made earlier in this
        // method, or by an earlier version, is left untouched and repeated calls are harmless.
        createLocationCollectTable(db);
        createUserInfoTable(db);
        createVipInfoTable(db);
        createUserInfoTable(db);
        // These use the prebuilt constant strings; CREATE_LOCATION_COLLECT_SQL finds
        // location_collect already made by createLocationCollectTable.
        db.execSQL(CREATE_OPEN_SCREEN_INFO_SQL);
        db.execSQL(CREATE_LOCATION_COLLECT_SQL);
        db.execSQL(CREATE_BANNER_ADS_INFO_SQL);

        createMessagesTable(db);
        createLappTable(db);
        createAppListsTable(db);
        createVersionUpdataTable(db);
        createQqGroupInfoTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A column added to an existing table's CREATE statement never reaches an existing
        // install, because IF NOT EXISTS skips tables that are already there.
        db.execSQL("DROP TABLE IF EXISTS filedownlog");
        onCreate(db);
    }

    /**
     * AUTOINCREMENT on virtual_location_id keeps ids rising and never reuses the id of a deleted
     * row.
     */
    protected void createLocationCollectTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                TABLE_LOCATION_COLLECT
                + "(" + LocationCollectColumns.VIRTUAL_LOCATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
                + LocationCollectColumns.VIRTUAL_LOCATION_UID + " TEXT" + ", "
                + LocationCollectColumns.VIRTUAL_LOCATION_PCKNAME + " TEXT" + ", "
                + LocationCollectColumns.VIRTUAL_LOCATION_COUNTRY + " TEXT" + ", "
                + LocationCollectColumns.VIRTUAL_LOCATION_CITY + " TEXT" + ", "
                + LocationCollectColumns.VIRTUAL_LOCATION_PROVINCE + " TEXT" + ", "
                + LocationCollectColumns.VIRTUAL_LOCATION_ADDRESS + " TEXT" + ", "
                + LocationCollectColumns.VIRTUAL_LOCATION_LATITUDE + " TEXT" + ", "
                + LocationCollectColumns.VIRTUAL_LOCATION_LONGITUDE + " TEXT" + ", "
                + LocationCollectColumns.VIRTUAL_LOCATION_TIME + " TEXT"
                + ")");
    }

    /**
     * user_info has no primary key, so rows with the same godin_id can pile up; the provider adds
     * rows with plain insert. Every column is TEXT, times included.
     */
    private void createUserInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_USER_INFO+"("
                + UserInfoColumns.GODIN_ID + " TEXT" + ", "
                + UserInfoColumns.CREATE_TIME + " TEXT" + ", "
                + UserInfoColumns.NICKNAME + " TEXT" + ", "
                + UserInfoColumns.PHOTO_URL + " TEXT" + ", "
                + UserInfoColumns.PHOTO_MD5 + " TEXT" + ", "
                + UserInfoColumns.THEME + " TEXT" + ", "
                + UserInfoColumns.VIRTUAL_LOCK + " TEXT" + ", "
                + UserInfoColumns.NUMBER + " TEXT" + ", "
                + UserInfoColumns.TOKEN + " TEXT" + ", "
                + UserInfoColumns.PASSWORD + " TEXT" + ", "
                + UserInfoColumns.EXPIRATION + " TEXT" + ", "
                + UserInfoColumns.CURRENT_TIME + " TEXT" + ", "
                + UserInfoColumns.IMEI + " TEXT"
                + ")");
    }

    private void createLappTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS lapp("
                + LappColumns.ID + " INTEGER primary key autoincrement" + ", "
                + LappColumns.PCK + " TEXT" + ", "
                + LappColumns.NAME + " TEXT" + ", "
                + LappColumns.APP_LINK + " TEXT" + ", "
                + LappColumns.LOCAL_PATH + " TEXT" + ", "
                + LappColumns.NUMBER + " TEXT" + ", "
                + LappColumns.VERSON + " TEXT" + ", "
                + LappColumns.HIDDEN_MESSAGE + " TEXT" + ", "
                + LappColumns.STATUS + " TEXT" + ""
                + ")");
    }

    /**
     * When an insert omits a column, remain_days defaults to -1 and update_time, update_code,
     * activate and status to 0. The type name LONG contains no INT, so SQLite gives update_time
     * NUMERIC affinity; whole numbers are still stored as integers.
     */
    private void createVipInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VIP_INFO + "("
                + VipInfoColumns.GODIN_ID + " TEXT" + ", "
                + VipInfoColumns.REMAIN_DAYS + " INTEGER DEFAULT -1" + ", "
                + VipInfoColumns.VALID_TIME + " TEXT" + ", "
                + VipInfoColumns.UPDATE_TIME + " LONG DEFAULT 0" + ", "
                + VipInfoColumns.UPDATE_CODE + " INTEGER DEFAULT 0" + ", "
                + VipInfoColumns.ACTIVATE + " INTEGER DEFAULT 0" + ", "
                + VipInfoColumns.STATUS + " INTEGER DEFAULT 0"
                + ")");
    }

    /**
     * ID is the autoincrementing key; every other column, unRead and type included, has TEXT
     * affinity, so numbers bound to them are stored as text.
     */
    protected void createMessagesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGES + "("
                + MessagesColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
                + MessagesColumns.TITLE + " TEXT" + ","
                + MessagesColumns.TEXT + " TEXT" + ","
                + MessagesColumns.CUSTOM + " TEXT" + ","
                + MessagesColumns.TIME + " TEXT" + ","
                + MessagesColumns.URL + " TEXT" + ","
                + MessagesColumns.OPENED_ACTIVITY + " TEXT" + ","
                + MessagesColumns.KEY1 + " TEXT" + ","
                + MessagesColumns.VALUE1 + " TEXT" + ","
                + MessagesColumns.KEY2 + " TEXT" + ","
                + MessagesColumns.VALUE2 + " TEXT" + ","
                + MessagesColumns.KEY3 + " TEXT" + ","
                + MessagesColumns.VALUE3 + " TEXT" + ","
                + MessagesColumns.UN_READ + " TEXT" + ","
                + MessagesColumns.TYPE + " TEXT"
                + ")");
    }

    /**
     * package is a TEXT primary key. A second insert of the same package makes
     * SQLiteDatabase.insert return -1, while replace overwrites the row.
     */
    protected void createAppListsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_LISTS + "("
                + AppListsColumns.PACKAGE + " TEXT PRIMARY KEY" + ", "
                + AppListsColumns.STATE + " INTEGER DEFAULT 0"
                + ")");
    }

    /**
     * position is an INTEGER PRIMARY KEY, so it is the row id and unique per icon.
     */
    protected void createAdsIconTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ADS_ICON + "("
                + AdsIconColumns.POSITION + " INTEGER PRIMARY KEY" + ", "
                + AdsIconColumns.ICON_LINK + " TEXT" + ", "
                + AdsIconColumns.ICON_PATH + " TEXT" + ", "
                + AdsIconColumns.JUMP_LINK + " TEXT"
                + ")");
    }

    /**
     * One row per type; new_version_code and state default to 0 when omitted.
     */
    protected void createVersionUpdataTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VERSION_UPDATA + "("
                + VersionUpdataColumns.TYPE + " INTEGER PRIMARY KEY" + ", "
                + VersionUpdataColumns.NEW_VERSION_CODE + " INTEGER DEFAULT 0" + ", "
                + VersionUpdataColumns.NEW_VERSION_NAME + " TEXT" + ", "
                + VersionUpdataColumns.UPDATE_MESSAGE + " TEXT" + ", "
                + VersionUpdataColumns.DOWNLOAD_URL + " TEXT" + ", "
                + VersionUpdataColumns.STATE + " INTEGER DEFAULT 0"
                + ")");
    }

    /**
     * type is declared last but is still the INTEGER PRIMARY KEY and row id, giving one row per
     * type for the provider's replace.
     */
    protected void createQqGroupInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_QQ_GROUP_INFO + "("
                + QqGroupInfoColumns.GROUP_KEY + " TEXT" + ", "
                + QqGroupInfoColumns.GROUP_NUMBER + " TEXT" + ", "
                + QqGroupInfoColumns.TYPE + " INTEGER PRIMARY KEY"
                + ")");
    }
}
