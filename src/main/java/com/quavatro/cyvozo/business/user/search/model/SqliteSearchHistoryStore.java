/*
 * Stores search history per user in the SQLite table searchhistory, using the shared database held
 * by DbManager. Saving removes any entry with the same title, then rewrites the user's rows so
 * that at most the 19 newest plus the new entry remain, all inside one transaction. Loading
 * returns the newest rows first, up to a limit. Each method returns early with false, null or
 * nothing when the database is not available.
 */
package com.quavatro.cyvozo.business.user.search.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.business.user.search.entity.SearchHistoryModel;
import com.quavatro.cyvozo.common.db.DbManager;

import java.util.ArrayList;
import java.util.List;

public class SqliteSearchHistoryStore implements SearchHistoryStore {

    private final String tableName = "searchhistory";

    @Override
    public boolean saveHistory(SearchHistoryModel model) {
        // Entries with an empty title or a zero uid or otherId are refused before the database is
        // touched.
        if (null == model ||
            TextUtils.isEmpty(model.title) ||
            model.uid == 0 || model.otherId == 0) {
            return false;
        }
        if (DbManager.getInstance().database == null) {
            return false;
        }
        try {
            DbManager.getInstance().database.beginTransaction();

            // Removing an existing row with the same title and uid first means a repeated keyword
            // moves to the top instead of appearing twice. The load below runs in the same
            // transaction and so no longer sees that row.
            DbManager.getInstance().database.delete(tableName, "title = ? and uid = ? ", new String[]{
                    String.valueOf(model.title),
                    String.valueOf(model.uid),
            });

            // Keep the 19 newest rows, wipe the user's rows and reinsert them together with the
            // new one, capping the user at 20 entries. Example: with 20 stored and none matching
            // the new title, the oldest is dropped. With 20 stored and one match, the match is
            // deleted first and all 19 others survive.
            List<SearchHistoryModel> list = loadHistory(model.uid, 19);
            if (list == null) {
                list = new ArrayList<>();
            }
            deleteHistory(model.uid);
            list.add(model);
            for (SearchHistoryModel m : list) {
                ContentValues values = new ContentValues();
                values.put("uid", m.uid);
                values.put("title", m.title);
                values.put("millisecond", m.millisecond);
                values.put("otherid", m.otherId);
                DbManager.getInstance().database.insert(tableName, null, values);
            }

            DbManager.getInstance().database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Ends the transaction on both paths. When setTransactionSuccessful was not reached,
            // as after an exception, the deletes and inserts are rolled back.
            if (DbManager.getInstance().database != null && DbManager.getInstance().database.inTransaction()){
                DbManager.getInstance().database.endTransaction();
            }
        }
        return true;
    }

    @Override public List<SearchHistoryModel> loadHistory(int uid, int limit) {
        if (DbManager.getInstance().database == null) {
            return null;
        }
        ArrayList<SearchHistoryModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DbManager.getInstance().database.query(tableName, null, "uid = ? ", new String[]{String.valueOf(uid)}, null, null,
                    "millisecond desc", String.valueOf(limit));
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    SearchHistoryModel history = new SearchHistoryModel();
                    history.uid = cursor.getInt(cursor.getColumnIndex("uid"));
                    history.title = cursor.getString(cursor.getColumnIndex("title"));
                    history.millisecond = cursor.getLong(cursor.getColumnIndex("millisecond"));
                    history.otherId = cursor.getLong(cursor.getColumnIndex("otherid"));
                    list.add(history);
                } while (cursor.moveToNext());
            }
        } finally {
            IoUtils.close(cursor);
        }
        return list;
    }

    @Override
    public void deleteHistory(int uid) {
        if (DbManager.getInstance().database == null) {
            return;
        }
        DbManager.getInstance().database.delete(tableName, "uid = ? ", new String[]{
                String.valueOf(uid),
        });
    }
}
