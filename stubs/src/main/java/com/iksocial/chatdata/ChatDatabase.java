// Stand-in for the maker's IM data library (com.iksocial.chatdata): the per-user chat database.
// A plain SQLite file (one per user, named by init) holds the conversations and the messages,
// each row keeping the record as JSON next to the columns the store looks rows up by.
package com.iksocial.chatdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ChatDatabase {
    private static volatile DaoSession session;

    private ChatDatabase() {
    }

    /** Opens (creating when needed) the database file of this name; the last one opened is used. */
    public static synchronized void init(Context context, String name) {
        DaoSession old = session;
        Helper helper = new Helper(context.getApplicationContext(), name);
        session = new DaoSession(helper.getWritableDatabase());
        if (old != null && old.getDatabase().isOpen()) {
            old.getDatabase().close();
        }
    }

    /** The open session, or null before init. */
    public static DaoSession getDaoSession() {
        return session;
    }

    static SQLiteDatabase db() {
        DaoSession s = session;
        if (s == null || !s.getDatabase().isOpen()) {
            throw new IllegalStateException("the chat database is not open");
        }
        return s.getDatabase();
    }

    public static final class DaoSession {
        private final SQLiteDatabase database;

        DaoSession(SQLiteDatabase database) {
            this.database = database;
        }

        public SQLiteDatabase getDatabase() {
            return database;
        }
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE contact (peer_id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
            db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, peer_id INTEGER NOT NULL,"
                    + " msgid INTEGER NOT NULL, seq_id INTEGER NOT NULL, create_time INTEGER NOT NULL, json TEXT NOT NULL)");
            db.execSQL("CREATE TABLE chat_user (uid INTEGER PRIMARY KEY, json TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
