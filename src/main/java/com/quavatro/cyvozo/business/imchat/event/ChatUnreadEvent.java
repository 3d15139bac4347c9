package com.quavatro.cyvozo.business.imchat.event;

/**
 * Posted on EventBus when the private-chat unread state changes; type 1 means the unread count
 * changed.
 */
public class ChatUnreadEvent {

    public int type;
}
