/*
 * A RecyclerView that makes one MessageStyle when it is constructed. Its own setAdapter wires a
 * vertical LinearLayoutManager, that style and an item animator into a MessagesAdapter before
 * attaching it.
 */
package com.quavatro.cyvozo.business.imchat.ui.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** The chat's message list: a vertical list that gives its adapter the chat style. */
public class MessagesListView extends RecyclerView {

    private final MessageStyle messageStyle;

    public MessagesListView(Context context) {
        this(context, null);
    }

    public MessagesListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        messageStyle = new MessageStyle(context);
    }

    /** reverseLayout true puts the first message at the bottom. */
    public <MESSAGE extends com.quavatro.cyvozo.business.imchat.ui.message.UiMessage> void setAdapter(MessagesAdapter<MESSAGE> adapter, boolean reverseLayout) {
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Change animations are turned off, so notifyItemChanged rebinds a row in place instead of
        // cross-fading two copies of it.
        animator.setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, reverseLayout);
        setItemAnimator(animator);
        setLayoutManager(layoutManager);
        // The adapter receives the layout manager and style before super.setAdapter, so the first
        // holders it creates already have the style.
        adapter.setLayoutManager(layoutManager);
        adapter.setStyle(messageStyle);
        super.setAdapter(adapter);
    }
}
