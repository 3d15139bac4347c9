package com.quavatro.cyvozo.business.room.event;

/** The current user is to be put out of the room after a countdown of seconds, with this notice. */
public class KickPersonEvent {
    public final String message;
    public final long seconds;

    public KickPersonEvent(String message, long seconds) {
        this.message = message;
        this.seconds = seconds;
    }
}
