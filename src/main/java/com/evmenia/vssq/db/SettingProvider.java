/*
 * Exposes the settings database through a ContentProvider keyed by table name. Each call matches
 * the URI path against the table names registered in the static UriMatcher, then runs the matching
 * SQLiteDatabase operation through the shared SettingsDbHelper set up in onCreate. Reads use the
 * readable database; inserts, deletes and updates use the writable one. Change notifications go
 * out only for vip_info inserts and updates. Query and insert throw on an unknown URI, while
 * delete and update return 0 for it.
 */
package com.evmenia.vssq.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.melveza.BuildConfig;

public class SettingProvider extends ContentProvider {
    /**
     * Match codes returned by URI_MATCHER. Each must be unique, and every method below switches on
     * them, so serving a new table needs a code here, an addURI line and a case in each method
     * that should handle it.
     */
    private static final int LOCATION_COLLECT_CODE = 0;
    private static final int USER_INFO_CODE = 1;
    private static final int VIP_INFO_CODE = 2;
    private static final int MESSAGES_CODE = 3;
    private static final int APP_LISTS_CODE = 4;
    private static final int VERSION_UPDATA_CODE = 6;
    private static final int QQ_GROUP_INFO_CODE = 7;

    private static final String DB_NAME       = "yourDbName.db";
    private static final int    DB_VERSION    = 1;
    private static final String AUTHORITY     = "com.melveza";
    public  static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/location");

    private static UriMatcher URI_MATCHER = null;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, SettingsDbHelper.TABLE_LOCATION_COLLECT, LOCATION_COLLECT_CODE);
        URI_MATCHER.addURI(AUTHORITY, SettingsDbHelper.TABLE_USER_INFO, USER_INFO_CODE);
        URI_MATCHER.addURI(AUTHORITY, SettingsDbHelper.TABLE_VIP_INFO, VIP_INFO_CODE);
        URI_MATCHER.addURI(AUTHORITY, SettingsDbHelper.TABLE_MESSAGES, MESSAGES_CODE);
        URI_MATCHER.addURI(AUTHORITY, SettingsDbHelper.TABLE_APP_LISTS, APP_LISTS_CODE);
        URI_MATCHER.addURI(AUTHORITY, SettingsDbHelper.TABLE_VERSION_UPDATA, VERSION_UPDATA_CODE);
        URI_MATCHER.addURI(AUTHORITY, SettingsDbHelper.TABLE_QQ_GROUP_INFO, QQ_GROUP_INFO_CODE);
        
    }

    /**
     * Set in onCreate from the SettingsDbHelper singleton, so every provider call shares one
     * helper, and its open database, with any other code that calls SettingsDbHelper.getInstance.
     */
    private SettingsDbHelper mDbHelper;
    private Context mContext;

    public SettingProvider() {
    }

    @Override
    public boolean onCreate() {
        // getInstance keeps whichever context and version code reached it first. If other code
        // created the helper before this provider, its values win and BuildConfig.VERSION_CODE
        // here is ignored.
        mContext = this.getContext();
        if (mDbHelper == null) 
            mDbHelper = SettingsDbHelper.getInstance( mContext, BuildConfig.VERSION_CODE);
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Each call opens or reuses the readable database; the returned cursor is the caller's to
        // close.
        SQLiteDatabase dbConn = mDbHelper.getReadableDatabase();
        Cursor c = null;
        switch (URI_MATCHER.match(uri)) {
            // projection, selection, selectionArgs and sortOrder are all ignored here, so every
            // user_info row comes back. The LEFT JOIN keeps users with no vip_info row, whose vip
            // columns read null, and a godin_id with two vip_info rows yields that user twice.
            case USER_INFO_CODE:
                // user rows joined with their vip state
                c = dbConn.rawQuery("SELECT "+SettingsDbHelper.TABLE_USER_INFO+".*, "+SettingsDbHelper.TABLE_VIP_INFO+".remain_days,"+SettingsDbHelper.TABLE_VIP_INFO+".valid_time,"+SettingsDbHelper.TABLE_VIP_INFO+".update_time,"+SettingsDbHelper.TABLE_VIP_INFO+".update_code,"+SettingsDbHelper.TABLE_VIP_INFO+".status FROM "+ SettingsDbHelper.TABLE_USER_INFO+" LEFT JOIN "+SettingsDbHelper.TABLE_VIP_INFO + " ON " +SettingsDbHelper.TABLE_USER_INFO + ".godin_id= "+SettingsDbHelper.TABLE_VIP_INFO+ ".godin_id",null);
                break;
            case VIP_INFO_CODE:
                c = dbConn.query( SettingsDbHelper.TABLE_VIP_INFO,
                        projection,
                        selection,
                        selectionArgs,
                        null, null,
                        sortOrder);
                break;
            // Only selection and selectionArgs are applied; projection and sortOrder are dropped,
            // so all columns come back with no requested order.
            case LOCATION_COLLECT_CODE:
                c = dbConn.query( SettingsDbHelper.TABLE_LOCATION_COLLECT,
                        null,
                        selection,
                        selectionArgs,
                        null, null,
                        null);
                break;
            case MESSAGES_CODE:
               c = dbConn.query( SettingsDbHelper.TABLE_MESSAGES,
                        projection,
                        selection,
                        selectionArgs,
                        null, null,
                        sortOrder);
                break;
            case APP_LISTS_CODE:
               c = dbConn.query( SettingsDbHelper.TABLE_APP_LISTS,
                        projection,
                        selection,
                        selectionArgs,
                        null, null,
                        sortOrder);
                break;
            case VERSION_UPDATA_CODE:
               c = dbConn.query( SettingsDbHelper.TABLE_VERSION_UPDATA,
                       projection,
                       selection,
                       selectionArgs,
                       null, null,
                       sortOrder);
               break;
            case QQ_GROUP_INFO_CODE:
                c = dbConn.query( SettingsDbHelper.TABLE_QQ_GROUP_INFO,
                        projection,
                        selection,
                        selectionArgs,
                        null, null,
                        sortOrder);
                break;
            default:
                throw new IllegalArgumentException( "Unknow URI: " + uri);
        }

        return c;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Only the user_info path has a MIME type; every other URI, matched or not, gets null.
        String type = null;
        switch (URI_MATCHER.match(uri)) {
            case USER_INFO_CODE:
                type = "vnd.android.cursor.dir/user_info";
                break;
            case LOCATION_COLLECT_CODE:
            default:
                break;
        }
        return type;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Stays null unless the insert yields a positive row id.
        Uri retUri = null;
        long _id = -1;

        SQLiteDatabase dbConn = mDbHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case USER_INFO_CODE:
                _id = dbConn.insert(SettingsDbHelper.TABLE_USER_INFO,
                        null,
                        values);
                break;
            case LOCATION_COLLECT_CODE:
                _id = dbConn.insert( SettingsDbHelper.TABLE_LOCATION_COLLECT,
                        null,
                        values);
                break;
            case VIP_INFO_CODE:
                _id = dbConn.insert( SettingsDbHelper.TABLE_VIP_INFO,
                        null,
                        values);
                // Observers of this URI are notified only for vip_info inserts, and only when
                // SQLiteDatabase.insert did not report failure with -1.
                if (_id != -1) getContext().getContentResolver().notifyChange(uri, null);
                break;
            case MESSAGES_CODE:
                _id = dbConn.insert(SettingsDbHelper.TABLE_MESSAGES,
                        null,
                        values);
                break;
            case APP_LISTS_CODE:
                _id = dbConn.insert(SettingsDbHelper.TABLE_APP_LISTS,
                        null,
                        values);
                break;
            case VERSION_UPDATA_CODE:
                // replace first deletes any row whose primary key, the type column, equals the new
                // one and then inserts, so each type keeps at most one row.
                _id = dbConn.replace(SettingsDbHelper.TABLE_VERSION_UPDATA,
                        null,
                        values);
                break;
            case QQ_GROUP_INFO_CODE:
                // Same replace rule as version_updata, keyed on this table's type column.
                _id = dbConn.replace(SettingsDbHelper.TABLE_QQ_GROUP_INFO,
                        null,
                        values);
                break;
            default:
                throw new IllegalArgumentException("Unknow URI: " + uri);
        }

        if (_id > 0 ) {
            retUri = ContentUris.withAppendedId(uri, _id);
        }
        return retUri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Stays 0 for an unmatched URI and for location_collect, since neither has a case here, so
        // nothing is deleted for them.
        int affectedRow = 0;

        SQLiteDatabase dbConn = mDbHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case USER_INFO_CODE:
                // A null selection makes SQLiteDatabase.delete remove every row of the table.
                affectedRow = dbConn.delete(SettingsDbHelper.TABLE_USER_INFO,
                        selection,
                        selectionArgs);
                break;
            case VIP_INFO_CODE:
                affectedRow = dbConn.delete(SettingsDbHelper.TABLE_VIP_INFO,
                        selection,
                        selectionArgs);
                break;
            case MESSAGES_CODE:
               affectedRow = dbConn.delete(SettingsDbHelper.TABLE_MESSAGES,
                        selection,
                        selectionArgs);
                break;
            case APP_LISTS_CODE:
                affectedRow = dbConn.delete(SettingsDbHelper.TABLE_APP_LISTS,
                        selection,
                        selectionArgs);
                break;
            case VERSION_UPDATA_CODE:
                affectedRow = dbConn.delete(SettingsDbHelper.TABLE_VERSION_UPDATA,
                        selection,
                        selectionArgs);
                break;
            case QQ_GROUP_INFO_CODE:
                affectedRow = dbConn.delete(SettingsDbHelper.TABLE_QQ_GROUP_INFO,
                        selection,
                        selectionArgs);
                break;
        }
        return affectedRow;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Unmatched URIs and location_collect have no case below and report 0 rows.
        int affectedRow = 0;

        SQLiteDatabase dbConn = mDbHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case USER_INFO_CODE:
                affectedRow = dbConn.update(SettingsDbHelper.TABLE_USER_INFO,
                        values,
                        selection,
                        selectionArgs);
                break;
            case VIP_INFO_CODE:
                // update returns a row count of 0 or more, so observers are notified after this
                // first update whatever its count. The same update then runs a second time, and
                // that second count is what the method returns.
                affectedRow = dbConn.update( SettingsDbHelper.TABLE_VIP_INFO, values, selection, selectionArgs);
                if (affectedRow != -1) getContext().getContentResolver().notifyChange(uri, null);
                affectedRow = dbConn.update(SettingsDbHelper.TABLE_VIP_INFO,
                        values,
                        selection,
                        selectionArgs);
                break;
            case MESSAGES_CODE:
                affectedRow = dbConn.update(SettingsDbHelper.TABLE_MESSAGES,
                    values,
                    selection,
                    selectionArgs);
                break;
            case APP_LISTS_CODE:
                // selection and selectionArgs are ignored. replace inserts values as a row, first
                // dropping any row with the same package primary key. The result is the row id, or
                // -1 on failure, cast to int, not a count of changed rows.
                affectedRow = (int)dbConn.replace(SettingsDbHelper.TABLE_APP_LISTS,
                        null,
                        values);
                break;
            case VERSION_UPDATA_CODE:
                affectedRow = dbConn.update(SettingsDbHelper.TABLE_VERSION_UPDATA,
                    values,
                    selection,
                    selectionArgs);
                break;
            case QQ_GROUP_INFO_CODE:
                affectedRow = dbConn.update(SettingsDbHelper.TABLE_QQ_GROUP_INFO,
                    values,
                    selection,
                    selectionArgs);
                break;
        }
        return affectedRow;
    }

}
