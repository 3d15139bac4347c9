package com.quavatro.cyvozo.business.room.ui.callback;

/** Receives a room's information once it has been loaded. */
public interface LiveResultCallback<T> {
    void onResult(T result);
}
