package com.quavatro.cyvozo.business.imchat.event;

/** Posted on EventBus when the chat data changed; type 5 means new messages arrived. */
public class ChatEvent2 {

    public int type;

    public ChatEvent2(int type) {
        this.type = type;
    }
}
