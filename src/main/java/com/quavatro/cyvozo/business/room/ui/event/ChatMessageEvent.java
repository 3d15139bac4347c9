package com.quavatro.cyvozo.business.room.ui.event;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

/**
 * Something for the room chat: either a message to add to the public screen, or text (such as an
 * "@name" label) to put into the chat input.
 */
public class ChatMessageEvent {
    public final PublicMessage message;
    public final String text;

    public ChatMessageEvent(PublicMessage message) {
        this.message = message;
        this.text = null;
    }

    public ChatMessageEvent(String text) {
        this.message = null;
        this.text = text;
    }
}
