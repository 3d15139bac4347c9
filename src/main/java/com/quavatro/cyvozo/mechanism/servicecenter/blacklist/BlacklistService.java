package com.quavatro.cyvozo.mechanism.servicecenter.blacklist;

import android.content.Context;

import com.quavatro.cyvozo.network.http.HttpCallback;

/** Puts users on and off the signed-in user's blacklist; the server's answer goes to the callback. */
public interface BlacklistService {

    /** Blacklists {@code uid}; {@code liveId} is the room it happened in (may be null), {@code from} the entry point. */
    void addToBlacklist(Context context, int uid, String liveId, HttpCallback callback, String from);

    void removeFromBlacklist(Context context, int uid, HttpCallback callback);
}
