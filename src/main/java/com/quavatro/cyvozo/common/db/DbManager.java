package com.quavatro.cyvozo.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * The app's own SQLite database ("cyvozo.db"), open while the app runs: stores read and write
 * {@link #database} directly. {@link #release()} closes it; the next {@link #getInstance()}
 * opens it again. {@code database} is null when the file cannot be opened.
 */
public final class DbManager {

    private static final String DB_NAME = "cyvozo.db";
    private static final int DB_VERSION = 1;
    private static DbManager instance;

    public SQLiteDatabase database;
    private final SQLiteOpenHelper helper;

    private DbManager(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS searchhistory ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, title TEXT, millisecond INTEGER, otherid INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        try {
            database = helper.getWritableDatabase();
        } catch (RuntimeException e) {
            database = null;
        }
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager(ResourceUtils.getAppContext());
        }
        return instance;
    }

    /** Gives back the memory SQLite holds for caching. */
    public void clearCache() {
        SQLiteDatabase.releaseMemory();
    }

    /** Closes the database. */
    public void release() {
        synchronized (DbManager.class) {
            helper.close();
            database = null;
            if (instance == this) {
                instance = null;
            }
        }
    }
}
