package com.quavatro.cyvozo.mechanism.servicecenter.service;

import android.content.Context;

import com.quavatro.cyvozo.network.http.HttpCallback;

/** Blocks and unblocks users; the server's answer goes to the callback. */
public interface RelationService {

    /** Blocks {@code uid}; {@code from} is the entry point. */
    void block(Context context, int uid, HttpCallback callback, String from);

    void unblock(Context context, int uid, HttpCallback callback);
}
