// Stand-in for the maker's IM data library (com.iksocial.chatdata): the local store of conversations
// and messages, over the database that ChatDatabase opened. Reads and writes run on RxJava 1's io
// scheduler (send-state listeners and list callbacks hear on the main thread); errors also go to
// ChatDataConfig's exception handler.
package com.iksocial.chatdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iksocial.chatdata.bean.ChatListRequest;
import com.iksocial.chatdata.bean.ChatSendRequest;
import com.iksocial.chatdata.bean.ChatSyncRequest;
import com.iksocial.chatdata.bean.ChatSyncResult;
import com.iksocial.chatdata.entity.ChatContact;
import com.iksocial.chatdata.entity.ChatMessage;
import com.iksocial.chatdata.entity.IChatContact;
import com.iksocial.chatdata.entity.IChatMessage;
import com.iksocial.chatdata.entity.MessageSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class ChatDataManager {
    private static final ChatDataManager INSTANCE = new ChatDataManager();
    /** Newest stored messages handed out as the first page of a conversation. */
    private static final int PAGE = 20;
    private final Gson gson = new Gson();
    /** Deliveries to the app's list callbacks still queued for the main thread; release drops them. */
    private CompositeSubscription deliveries = new CompositeSubscription();

    /** Hears a message's send state: 0 when it is stored and on its way, 1 when the send finished. */
    public interface ChatDataListener {
        void onSendState(IChatMessage msg, int state);
    }

    public interface SendStateListener extends ChatDataListener {
    }

    /** Hears a stored message being sent again. */
    public interface ChatDataCallback {
        void onResend(IChatMessage msg);
    }

    public interface ResendListener extends ChatDataCallback {
    }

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
                    putContact(contact);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return contacts;
        }).doOnError(ChatDataConfig::report).subscribeOn(Schedulers.io());
    }

    /**
     * Stores a new outgoing message (status 1, sending) in the conversation of request.user, tells
     * the listener (state 0), hands it to send, then stores what send returns and tells the listener
     * again (state 1). Emits the sent message.
     */
    public <E extends IChatMessage> Observable<IChatMessage> sendMessage(final ChatSendRequest request,
            final Func1<IChatMessage, Observable<E>> send, final ChatDataListener listener) {
        return Observable.fromCallable(() -> {
            ChatMessage m = new ChatMessage();
            m.peer_id = peerOf(request.user);
            m.type = request.msgType;
            m.content = request.content;
            m.seq_id = request.chatId > 0 ? request.chatId : System.currentTimeMillis();
            m.create_time = System.currentTimeMillis();
            m.is_sender = true;
            m.has_read = 1;
            m.status = 1;
            write(m, request.user);
            return m;
        }).doOnNext(m -> tell(listener, m, 0))
                .flatMap(m -> send(m, send, listener))
                .doOnError(ChatDataConfig::report)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends a stored message of the conversation of request.user again: the one whose sequence
     * number is request.msgId, or else whose server id is request.seqId. Nothing is emitted when no
     * such message is stored.
     */
    public <E extends IChatMessage> Observable<IChatMessage> syncMessages(final ChatSyncRequest request,
            final Func1<IChatMessage, Observable<E>> send, final ChatDataListener listener,
            final ChatDataCallback callback) {
        return Observable.fromCallable(() -> findForResend(peerOf(request.user), request.msgId, request.seqId))
                .flatMap(m -> {
                    if (m == null) {
                        return Observable.<IChatMessage>empty();
                    }
                    m.status = 1;
                    m.msg_error = null;
                    write(m);
                    if (callback != null) {
                        callback.onResend(m);
                    }
                    tell(listener, m, 0);
                    return send(m, send, listener);
                })
                .doOnError(ChatDataConfig::report)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The first page of a conversation: the newest stored messages go to listener at once; then
     * fetch gets them and its messages go to listener together with the stored ones. Emits what
     * fetch returned.
     */
    public <E extends IChatMessage> Observable<List<IChatMessage>> loadMessagesByType(final int peerId,
            final Func1<List<IChatMessage>, Observable<List<E>>> fetch, final Action1<List<IChatMessage>> listener,
            final boolean system) {
        return Observable.fromCallable(() -> readMessages(peerId, PAGE))
                .doOnNext(local -> deliver(listener, local))
                .flatMap(local -> fetch.call(local).map(fetched -> {
                    List<IChatMessage> out = new ArrayList<>(fetched);
                    deliver(listener, merge(local, out));
                    return out;
                }))
                .doOnError(ChatDataConfig::report)
                .subscribeOn(Schedulers.io());
    }

    /**
     * An older page: fetch hears the oldest server id stored for the conversation (0 when none) and
     * its messages go to listener. Emits them.
     */
    public <E extends IChatMessage> Observable<List<IChatMessage>> loadMessages(final int peerId,
            final Func1<ChatSyncResult, Observable<List<E>>> fetch, final Action1<List<IChatMessage>> listener) {
        return Observable.fromCallable(() -> {
            ChatSyncResult result = new ChatSyncResult();
            result.needSync = true;
            result.msgId = oldestMsgid(peerId);
            return result;
        }).flatMap(result -> fetch.call(result).map(fetched -> {
            List<IChatMessage> out = new ArrayList<>(fetched);
            deliver(listener, out);
            return out;
        })).doOnError(ChatDataConfig::report).subscribeOn(Schedulers.io());
    }

    /**
     * Newer messages: fetch hears the stored newest page of the conversation; what it returns (null
     * is nothing) goes to listener and is emitted.
     */
    public <E extends IChatMessage> Observable<List<IChatMessage>> loadHistoryMessages(final ChatListRequest request,
            final Func1<List<IChatMessage>, Observable<List<E>>> fetch, final Action1<List<IChatMessage>> listener) {
        return Observable.fromCallable(() -> readMessages(request.msgType, PAGE))
                .flatMap(local -> fetch.call(local).map(fetched -> {
                    if (fetched == null) {
                        return (List<IChatMessage>) null;
                    }
                    List<IChatMessage> out = new ArrayList<>(fetched);
                    deliver(listener, out);
                    return out;
                }))
                .doOnError(ChatDataConfig::report)
                .subscribeOn(Schedulers.io());
    }

    /** The stored message (a ChatMessage) of the conversation chatType with this server id; empty when none. */
    @SuppressWarnings("rawtypes")
    public Observable queryMessage(final int chatType, final long msgid, final long chatId) {
        return Observable.fromCallable(() -> {
            try (Cursor c = ChatDatabase.db().rawQuery("SELECT id, json FROM message WHERE peer_id = ? AND msgid = ?",
                    new String[]{String.valueOf(chatType), String.valueOf(msgid)})) {
                return c.moveToFirst() ? read(c) : null;
            }
        }).flatMap(m -> m == null ? Observable.<ChatMessage>empty() : Observable.just(m))
                .doOnError(ChatDataConfig::report)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Writes the messages into the conversation of userId: one with a positive id replaces that row,
     * one with a server id replaces the stored copy of it, others are added. Emits the list.
     */
    public Observable<List<IChatMessage>> updateMessages(final int userId, final List<IChatMessage> messages) {
        return Observable.fromCallable(() -> {
            SQLiteDatabase db = ChatDatabase.db();
            db.beginTransaction();
            try {
                for (IChatMessage message : messages) {
                    ChatMessage m = copy(message);
                    m.peer_id = userId;
                    if ((m.id == null || m.id <= 0) && m.msgid > 0) {
                        m.id = idOfMsgid(userId, m.msgid);
                    }
                    write(m);
                    message.setId(m.id);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return messages;
        }).doOnError(ChatDataConfig::report).subscribeOn(Schedulers.io());
    }

    /** Removes the stored message with this row id, or else with this server id or sequence number. */
    public void deleteMessage(IChatMessage message) {
        try {
            SQLiteDatabase db = ChatDatabase.db();
            if (message.getId() != null && message.getId() > 0) {
                db.delete("message", "id = ?", new String[]{String.valueOf(message.getId())});
            } else if (message.getMsgid() > 0) {
                db.delete("message", "msgid = ?", new String[]{String.valueOf(message.getMsgid())});
            } else {
                db.delete("message", "seq_id = ? AND msgid = 0", new String[]{String.valueOf(message.getSeq_id())});
            }
        } catch (RuntimeException e) {
            ChatDataConfig.report(e);
        }
    }

    /** Removes a conversation and its messages. */
    public Observable<Integer> deleteContact(final int peerId) {
        return Observable.fromCallable(() -> {
            SQLiteDatabase db = ChatDatabase.db();
            String[] args = {String.valueOf(peerId)};
            db.delete("message", "peer_id = ?", args);
            return db.delete("contact", "peer_id = ?", args);
        }).doOnError(ChatDataConfig::report).subscribeOn(Schedulers.io());
    }

    /** Keeps a user's profile (JSON) for the conversations. */
    public void saveUser(int uid, String json) {
        try {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("json", json);
            ChatDatabase.db().insertWithOnConflict("chat_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException e) {
            ChatDataConfig.report(e);
        }
    }

    /** Drops the list deliveries still waiting for the main thread. */
    public synchronized void release() {
        deliveries.unsubscribe();
        deliveries = new CompositeSubscription();
    }

    /** Forgets everything stored: conversations, messages and users (the user signed out). */
    public void clear() {
        release();
        ChatDatabase.DaoSession session = ChatDatabase.getDaoSession();
        if (session == null || !session.getDatabase().isOpen()) {
            return;
        }
        SQLiteDatabase db = session.getDatabase();
        db.delete("contact", null, null);
        db.delete("message", null, null);
        db.delete("chat_user", null, null);
    }

    private <E extends IChatMessage> Observable<IChatMessage> send(final ChatMessage stored,
            Func1<IChatMessage, Observable<E>> send, final ChatDataListener listener) {
        return send.call(stored).map(sent -> {
            ChatMessage m = copy(sent);
            m.id = stored.id;
            m.peer_id = stored.peer_id;
            write(m);
            sent.setId(m.id);
            tell(listener, sent, 1);
            return (IChatMessage) sent;
        });
    }

    /** The listener hears on the main thread (it updates the chat screen), in the order told. */
    private static void tell(ChatDataListener listener, IChatMessage m, int state) {
        if (listener != null) {
            AndroidSchedulers.mainThread().createWorker().schedule(() -> listener.onSendState(m, state));
        }
    }

    private synchronized void deliver(final Action1<List<IChatMessage>> listener, final List<IChatMessage> list) {
        if (listener == null) {
            return;
        }
        Subscription s = Observable.just(list).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener, ChatDataConfig::report);
        deliveries.add(s);
    }

    private static List<IChatMessage> merge(List<IChatMessage> local, List<IChatMessage> fetched) {
        Map<String, IChatMessage> byKey = new LinkedHashMap<>();
        for (IChatMessage m : local) {
            byKey.put(key(m), m);
        }
        for (IChatMessage m : fetched) {
            byKey.put(key(m), m);
        }
        List<IChatMessage> out = new ArrayList<>(byKey.values());
        Collections.sort(out, new MessageSorter());
        return out;
    }

    private static String key(IChatMessage m) {
        return m.getMsgid() > 0 ? "m" + m.getMsgid() : "s" + m.getSeq_id();
    }

    private ChatMessage copy(IChatMessage message) {
        return gson.fromJson(gson.toJson(message), ChatMessage.class);
    }

    private static int peerOf(String userJson) {
        try {
            JsonObject o = new JsonParser().parse(userJson).getAsJsonObject();
            return o.has("id") ? o.get("id").getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void write(ChatMessage m) {
        write(m, null);
    }

    /** Stores the message and keeps its conversation's contact; user is the peer's profile (JSON), null keeps the stored one. */
    private void write(ChatMessage m, String user) {
        boolean added = m.id == null || m.id <= 0;
        ContentValues values = new ContentValues();
        if (m.id != null && m.id > 0) {
            values.put("id", m.id);
        }
        values.put("peer_id", m.peer_id);
        values.put("msgid", m.msgid);
        values.put("seq_id", m.seq_id);
        values.put("create_time", m.create_time);
        values.put("json", gson.toJson(m));
        long row = ChatDatabase.db().insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (m.id == null || m.id <= 0) {
            m.id = row;
            ContentValues json = new ContentValues();
            json.put("json", gson.toJson(m));
            ChatDatabase.db().update("message", json, "id = ?", new String[]{String.valueOf(row)});
        }
        keepContact(m, added, user);
    }

    /**
     * The conversation's contact as the list reads it: the peer, the newest message as the last one
     * (its JSON: content, create_time in milliseconds, is_sender) with its time, and one more unread
     * for each newly stored message from the peer that is not read.
     */
    private void keepContact(ChatMessage m, boolean added, String user) {
        ChatContact c = readContact(m.peer_id);
        if (c == null) {
            c = new ChatContact();
            c.peer_id = m.peer_id;
        }
        if (user != null) {
            c.contact_user = user;
        }
        if (m.create_time >= c.update_time) {
            c.last_msg = gson.toJson(m);
            c.last_msgid = m.msgid;
            c.update_time = m.create_time;
        }
        if (added && !m.is_sender && m.has_read == 0) {
            c.unread_count++;
        }
        putContact(c);
    }

    private void putContact(IChatContact contact) {
        ContentValues values = new ContentValues();
        values.put("peer_id", contact.getPeer_id());
        values.put("json", gson.toJson(contact));
        ChatDatabase.db().insertWithOnConflict("contact", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private ChatMessage read(Cursor c) {
        ChatMessage m = gson.fromJson(c.getString(1), ChatMessage.class);
        m.id = c.getLong(0);
        return m;
    }

    private List<IChatMessage> readMessages(int peerId, int limit) {
        List<IChatMessage> out = new ArrayList<>();
        try (Cursor c = ChatDatabase.db().rawQuery("SELECT id, json FROM message WHERE peer_id = ?"
                + " ORDER BY create_time DESC, id DESC LIMIT ?", new String[]{String.valueOf(peerId), String.valueOf(limit)})) {
            while (c.moveToNext()) {
                out.add(read(c));
            }
        }
        Collections.sort(out, new MessageSorter());
        return out;
    }

    private long oldestMsgid(int peerId) {
        try (Cursor c = ChatDatabase.db().rawQuery("SELECT MIN(msgid) FROM message WHERE peer_id = ? AND msgid > 0",
                new String[]{String.valueOf(peerId)})) {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        }
    }

    private Long idOfMsgid(int peerId, long msgid) {
        try (Cursor c = ChatDatabase.db().rawQuery("SELECT id FROM message WHERE peer_id = ? AND msgid = ?",
                new String[]{String.valueOf(peerId), String.valueOf(msgid)})) {
            return c.moveToFirst() ? c.getLong(0) : null;
        }
    }

    private ChatMessage findForResend(int peerId, long seqId, long msgid) {
        try (Cursor c = ChatDatabase.db().rawQuery("SELECT id, json FROM message WHERE peer_id = ? AND (seq_id = ? OR (msgid > 0 AND msgid = ?))"
                + " ORDER BY id DESC LIMIT 1", new String[]{String.valueOf(peerId), String.valueOf(seqId), String.valueOf(msgid)})) {
            return c.moveToFirst() ? read(c) : null;
        }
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
