package com.quavatro.cyvozo.event;

/** The viewer was put out of the room by the server: the notice to show. */
public class ForceOutEvent {
    public final String notice;

    public ForceOutEvent(String notice) {
        this.notice = notice;
    }
}
