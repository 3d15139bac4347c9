package com.quavatro.cyvozo.business.imchat.view;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager;

/**
 * The vertical layout of the conversation list. Conversations arrive and go from the chat store's
 * events while a layout pass may be running, so it lays out through SafeLinearLayoutManager,
 * which skips a pass that finds the adapter changed under it instead of crashing.
 */
public class ChatListLayoutManager extends SafeLinearLayoutManager {

    public ChatListLayoutManager(Context context) {
        super(context);
    }
}
