/*
 * Contract for a schema step, with create and upgrade hooks that receive the database.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public interface DbMigration {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db);
}
