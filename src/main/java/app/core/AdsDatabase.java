/*
 * Holds the single process-wide handle to the ad database, which is built from the table
 * migrations it registers and opened on demand by acquireDatabase. Every value it writes and every
 * selection argument it matches is first encrypted in place through CryptoUtils, so stored columns
 * hold ciphertext text. init or reinitialize must run first, because acquireDatabase reads the
 * context they set. query, insert, update and delete act only while a connection is held;
 * otherwise they return null or zero. A shared-preferences flag lets the first acquisition create
 * the file, but makes later acquisitions in the main package report a missing file instead of
 * recreating it.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

public class AdsDatabase extends BaseDatabaseHelper implements DbOperations {

    private static Context appContext = null;
    private static final String PREFS_NAME = "first";
    private static final String KEY_FIRST_LOAD = "first_load";
    /**
     * The device brand names both the helper's database and dbFile, so dbFile is the file the
     * helper opens; an empty brand falls back to "vx".
     */
    private static final String DB_NAME = TextUtils.isEmpty(Build.BRAND) ? "vx" : Build.BRAND;
    private static final int DATABASE_VERSION = 2;
    private File dbFile;
    private SQLiteDatabase connection;
    private static AdsDatabase instance = null;
    /**
     * Cached copy of the first-load preference: -1 means not yet read, 0 means no earlier
     * acquisition set the flag, and 1 means one already did.
     */
    private int firstLoadState = -1;

    /**
     * Table migrations, run in list order on both create and upgrade.
     */
    private ArrayList<DbMigration> operations = new ArrayList<>();

    private AdsDatabase(Context context, String name, int version) {
        super(context, name, null, version);
        dbFile = new File(StoragePaths.dbPath(DB_NAME));
        operations.add(new StrategyTable());
        operations.add(new BannerAdTable());
        operations.add(new IconAdTable());
        operations.add(new OpenScreenAdTable());
        operations.add(new NoticeTable());
        operations.add(new DbMigrationV3());
        operations.add(new SettingsTable());
        operations.add(new SplashAdTable());
    }

    /**
     * Only the first call takes effect; later calls keep the earlier context and instance.
     */
    public static void init(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new AdsDatabase(context, DB_NAME, DATABASE_VERSION);
        }
    }

    /**
     * Unlike init, this rebuilds state on an existing instance. The helper's cached handle and the
     * connection are dropped without being closed, and the preference is re-read on the next
     * acquisition. The stored flag goes back to 0, so the next acquireDatabase may create the file
     * again.
     */
    public static void reinitialize(Context context) {
        if (instance != null) {
            instance.reset();
            instance.connection = null;
            instance.firstLoadState = -1;
        } else {
            instance = new AdsDatabase(context, DB_NAME, DATABASE_VERSION);
        }
        appContext = context;
        appContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_FIRST_LOAD, 0)
                .apply();
    }


    static AdsDatabase getInstance() {
        return instance;
    }

    /**
     * Returns code 1 with the instance once the connection is open, or code -1 with no value when
     * the file must already exist but does not. Trace in the main package: on a fresh install the
     * flag reads 0, is written as 1, and the file is created. In a later process the flag reads 1,
     * so a deleted file gives -1 rather than a new empty database. Other packages only open a file
     * that already exists.
     */
    Result<AdsDatabase> acquireDatabase() {
        synchronized (this) {
            if (connection == null) {
                if (TextUtils.equals(appContext.getPackageName(), com.melveza.BuildConfig.APPLICATION_ID)) {
                    if (firstLoadState == -1) {
                        if (appContext != null) {
                            firstLoadState = appContext
                                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                                    .getInt(KEY_FIRST_LOAD, 0);
                        } else {
                            firstLoadState = 0;
                        }
                    }

                    // Only the preference is set to 1; the field stays 0, so for the rest of this
                    // process a missing file is still created here.
                    if (firstLoadState == 0) {
                        if (appContext != null) {
                            appContext
                                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                                    .edit()
                                    .putInt(KEY_FIRST_LOAD, 1)
                                    .apply();
                        }
                    } else if (firstLoadState == 1) {
                        if (!dbFile.exists()) {
                            return new Result<>(null, -1);
                        }
                    }

                } else {
                    if (!dbFile.exists()) {
                        return new Result<>(null, -1);
                    }
                }
            } else {
                // With a connection already held, a deleted file is reported as -1 instead of
                // reusing the handle.
                if (!dbFile.exists()) {
                    // 数据库被删除
                    return new Result<>(null, -1);
                }
            }

            // A connection closed by closeDatabase is reopened here rather than being kept closed.
            if (null == connection || !connection.isOpen()) {
                connection = getWritableDatabase();
            }

            return new Result<>(instance, 1);
        }
    }


    @Override
    protected void onCreate(SQLiteDatabase db) {
        // Each registered table creates itself; a null entry is skipped.
        for (DbMigration operation : operations) {
            if (operation != null)
                operation.onCreate(db);
        }
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table's onUpgrade gets only the database, not the version numbers, so every table's
        // upgrade step runs whatever the versions are.
        for (DbMigration operation : operations) {
            if (operation != null)
                operation.onUpgrade(db);
        }
    }

    @Override
    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Without an acquired connection this does nothing and returns null; the other three
        // operations return zero instead.
        if (connection != null) {
            return connection.query(tableName, columns, selection, encodeArgs(selectionArgs), groupBy, having, orderBy);
        }
        return null;
    }

    @Override
    public Integer delete(String tableName, String whereClause, String[] whereArgs) {
        if (connection != null) {
            return connection.delete(tableName, whereClause, encodeArgs(whereArgs));
        }
        return 0;
    }

    @Override
    public Long insert(String tableName, String nullColumnHack, ContentValues values) {
        if (connection != null) {
            return connection.insert(tableName, nullColumnHack, encodeValues(values));
        }
        return 0L;
    }

    @Override
    public Integer update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        if (connection != null) {
            return connection.update(tableName, encodeValues(values), whereClause, encodeArgs(whereArgs));
        }
        return 0;
    }

    // 条件参数原地加密，以便与库中加密存储的值匹配
    private String[] encodeArgs(String[] selectionArgs) {
        // The caller's array is rewritten, so it holds ciphertext after the call; a null or empty
        // array passes through unchanged. Each argument is turned into bytes with the platform
        // default charset before joinBytes and encrypt.
        if (selectionArgs != null && selectionArgs.length > 0) {
            for (int i = 0; i < selectionArgs.length; i++) {
                selectionArgs[i] = CryptoUtils.encrypt(CryptoUtils.joinBytes(selectionArgs[i].getBytes()));
            }
            return selectionArgs;
        }
        return selectionArgs;
    }

    // 所有写入的值原地加密后再入库
    private ContentValues encodeValues(ContentValues values) {
        try {
            if (values != null && values.size() > 0) {
                for (String temp : values.keySet()) {
                    // Non-string values go through String.valueOf first, so an Integer 5 is stored
                    // as the encrypted text "5"; every column therefore ends up holding text.
                    if (values.get(temp) instanceof String) {
                        values.put(temp, CryptoUtils.encrypt(CryptoUtils.joinBytes(((String) values.get(temp)).getBytes())));
                    } else {
                        values.put(temp, CryptoUtils.encrypt(CryptoUtils.joinBytes(String.valueOf(values.get(temp)).getBytes())));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }


    @Override
    protected void closeDatabase() {
        // Only closes the connection. The field keeps it, and acquireDatabase reopens it because
        // isOpen is false.
        if (connection != null) {
            connection.close();
        }
    }
}
