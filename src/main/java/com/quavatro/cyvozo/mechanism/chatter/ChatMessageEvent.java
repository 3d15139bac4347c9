package com.quavatro.cyvozo.mechanism.chatter;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

/**
 * EventBus event asking the room's input to take part of a chat message: a text to insert (such
 * as an "@user" mention) or a whole message to answer.
 */
public class ChatMessageEvent {

    public final String text;
    public final PublicMessage message;

    public ChatMessageEvent(String text) {
        this.text = text;
        this.message = null;
    }

    public ChatMessageEvent(PublicMessage message) {
        this.text = null;
        this.message = message;
    }
}
