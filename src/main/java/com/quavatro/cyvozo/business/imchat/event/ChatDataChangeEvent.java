package com.quavatro.cyvozo.business.imchat.event;

/** Posted on EventBus when the chat data changed; type 5 means new messages arrived. */
public class ChatDataChangeEvent {

    public int type;

    public ChatDataChangeEvent(int type) {
        this.type = type;
    }
}
