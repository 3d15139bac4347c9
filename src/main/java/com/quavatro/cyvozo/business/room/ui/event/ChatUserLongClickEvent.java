package com.quavatro.cyvozo.business.room.ui.event;

/** A sender's name in the room chat was long-pressed; userLabel is the label to put in the input. */
public class ChatUserLongClickEvent {
    public final String userLabel;

    public ChatUserLongClickEvent(String userLabel) {
        this.userLabel = userLabel;
    }
}
