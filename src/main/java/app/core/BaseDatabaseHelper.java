/*
 * Opens, creates and versions a SQLite file located through StoragePaths, in place of the
 * platform's helper. getReadableDatabase and getWritableDatabase both lock the helper and call
 * openDatabase. openDatabase hands back a cached open handle, or opens the file, runs onCreate or
 * onUpgrade inside one transaction when the stored version differs, and caches the result.
 * Subclasses supply the schema callbacks and closeDatabase, while reset drops the cached handle
 * without closing it. Failures are logged or printed and become a null return.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public abstract class BaseDatabaseHelper {
    private static final String TAG = BaseDatabaseHelper.class.getSimpleName();

    private SQLiteDatabase database;
    private final Context context;
    private final String name;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;

    private boolean initializing;

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.name = name;
        this.factory = factory;
        this.version = version;
    }


    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db;
        synchronized (this) {
            db = openDatabase(false);
        }
        return db;
    }
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db;
        synchronized (this) {
            db = openDatabase(true);
        }
        return db;
    }


    /**
     * A cached handle is reused while it is open, unless a writable one is asked for and the cache
     * is read-only. The flag has no other effect, because the file is always opened with
     * openOrCreateDatabase.
     */
    private SQLiteDatabase openDatabase(boolean writable) {
        if (database != null) {
            if (!database.isOpen()) {
                database = null;
            } else if (!writable || !database.isReadOnly()) {
                return database;
            }
        }
        // Set while opening, so a callback that asks for the database again fails instead of
        // recursing.
        if (initializing) {
            throw new IllegalStateException("getDatabase called recursively");
        }
        SQLiteDatabase db = null;
        try {
            initializing = true;
            if (context == null || TextUtils.isEmpty(name)) {
                Logger.error(TAG, "context or database name is null");
                return null;
            }

            db = SQLiteDatabase.openOrCreateDatabase(StoragePaths.dbPath(name), factory);

            if (db == null) {
                Logger.error(TAG, "cannot create %s db", name);
                return null;
            }
            final int oldVersion = db.getVersion();
            // Example with version 2: a new file reads 0, gets onCreate and is set to 2. A file at
            // 1 gets onUpgrade(db, 1, 2), and a file at 3 is only logged and kept at 3.
            if (oldVersion != version) {
                if (db.isReadOnly()) {
                    Logger.error(TAG, "Can't upgrade read-only database from version " + db.getVersion() + " to " + version + ": " + name);
                    return null;
                }
                // Schema changes and the version bump commit together; if a callback throws,
                // endTransaction rolls both back and the exception is printed below.
                db.beginTransaction();
                try {
                    if (oldVersion == 0) {
                        onCreate(db);
                    } else if (oldVersion > version) {
                        Logger.error(TAG, "Can't downgrade database from version " + oldVersion + " to " + version);
                    } else if (oldVersion < version) {
                        onUpgrade(db, oldVersion, version);
                    }
                    // A refused downgrade keeps the newer version, so later upgrades start from it.
                    if (oldVersion < version) {
                        db.setVersion(version);
                    }
                    // db.transaction successful
                    db.setTransactionSuccessful();
                } finally {
                    // db.transaction end
                    db.endTransaction();
                }
            }
            database = db;
            return db;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            initializing = false;
            // A handle opened here but not cached, after an early return or exception, is closed
            // so it does not stay open.
            if (db != null && db != database) {
                db.close();
            }
        }
        return null;
    }

    protected SQLiteDatabase openDatabaseFile() {
        // OPEN_READWRITE without create, so this fails if the file does not exist.
        return SQLiteDatabase.openDatabase(StoragePaths.dbPath(name), factory, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Forgets the cached handle without closing it and clears the recursion guard.
     */
    protected void reset() {
        initializing = false;
        database = null;
    }

    protected abstract void onCreate(SQLiteDatabase db);

    protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    protected abstract void closeDatabase();

}
