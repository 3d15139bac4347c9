package com.quavatro.cyvozo.room.msg.manager.listener;

/**
 * The room screen that a ChatMsgManager works for: it names the room whose chat is managed.
 */
public interface ChatMsgListener {
    String getLiveId();
}
