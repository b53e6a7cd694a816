/*
 * The four table operations AdsDatabase offers, shaped after SQLiteDatabase's own query, update,
 * delete and insert; the boxed results carry the affected-row count or the new row id.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;

public interface DbOperations {

    Cursor query(String tableName, String[] columns, String selection,
                 String[] selectionArgs, String groupBy, String having,
                 String orderBy);

    Integer update(String tableName, ContentValues values, String whereClause, String[] whereArgs);

    Integer delete(String tableName, String whereClause, String[] whereArgs);

    Long insert(String tableName, String nullColumnHack, ContentValues values);
}
