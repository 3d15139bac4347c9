package com.quavatro.cyvozo.business.imchat.event;

/** A change the chat screens should react to, named by its action (for example "ADMIN_LIST_CHANGE"). */
public class ChatEvent {
    public final String action;

    public ChatEvent(String action) {
        this.action = action;
    }
}
