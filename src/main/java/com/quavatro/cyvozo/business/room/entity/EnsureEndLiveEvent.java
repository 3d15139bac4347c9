package com.quavatro.cyvozo.business.room.entity;

/** The server ended the live ("end_live"): the text to show the host. */
public class EnsureEndLiveEvent {
    public final String content;

    public EnsureEndLiveEvent(String content) {
        this.content = content;
    }
}
