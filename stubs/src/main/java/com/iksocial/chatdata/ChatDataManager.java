// Stand-in for the maker's IM data library (com.iksocial.chatdata): the local store of conversations
// and messages, over the database that ChatDatabase opened. Reads and writes run on RxJava 1's io
// scheduler; errors also go to ChatDataConfig's exception handler.
package com.iksocial.chatdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.iksocial.chatdata.entity.ChatContact;
import com.iksocial.chatdata.entity.IChatContact;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class ChatDataManager {
    private static final ChatDataManager INSTANCE = new ChatDataManager();
    private final Gson gson = new Gson();

    private ChatDataManager() {
    }

    public static ChatDataManager getInstance() {
        return INSTANCE;
    }

    /** The stored conversation with this user; completes empty when there is none. */
    public Observable<ChatContact> loadContact(final int peerId) {
        return Observable.fromCallable(() -> readContact(peerId))
                .flatMap(c -> c == null ? Observable.<ChatContact>empty() : Observable.just(c))
                .doOnError(ChatDataConfig::report)
                .subscribeOn(Schedulers.io());
    }

    /** Every stored conversation, pinned ones first, then the most recently updated. */
    public Observable<List<ChatContact>> loadContacts() {
        return Observable.fromCallable(this::readContacts)
                .doOnError(ChatDataConfig::report)
                .subscribeOn(Schedulers.io());
    }

    /** Writes the conversations (a new peer is added, a known one replaced) and emits them. */
    public <T extends IChatContact> Observable<List<T>> updateContacts(final List<T> contacts) {
        return Observable.fromCallable(() -> {
            SQLiteDatabase db = ChatDatabase.db();
            db.beginTransaction();
            try {
                for (IChatContact contact : contacts) {
                    ContentValues values = new ContentValues();
                    values.put("peer_id", contact.getPeer_id());
                    values.put("json", gson.toJson(contact));
                    db.insertWithOnConflict("contact", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return contacts;
        }).doOnError(ChatDataConfig::report).subscribeOn(Schedulers.io());
    }

    private ChatContact readContact(int peerId) {
        try (Cursor c = ChatDatabase.db().rawQuery("SELECT json FROM contact WHERE peer_id = ?",
                new String[]{String.valueOf(peerId)})) {
            return c.moveToFirst() ? gson.fromJson(c.getString(0), ChatContact.class) : null;
        }
    }

    private List<ChatContact> readContacts() {
        List<ChatContact> out = new ArrayList<>();
        try (Cursor c = ChatDatabase.db().rawQuery("SELECT json FROM contact", null)) {
            while (c.moveToNext()) {
                out.add(gson.fromJson(c.getString(0), ChatContact.class));
            }
        }
        out.sort((a, b) -> a.top_weight != b.top_weight ? Integer.compare(b.top_weight, a.top_weight)
                : Long.compare(b.update_time, a.update_time));
        return out;
    }
}
