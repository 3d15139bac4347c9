package com.quavatro.cyvozo.mechanism.event;

/**
 * EventBus event for a system notice to the room screen: type names it (USER_LOGOUT,
 * SECRET_FORCE_OUT, SESSION_EXPIRE, CANT_JOIN_ROOM, USER_BLACK_LIST), message is the text to show
 * and seconds a count-down (USER_LOGOUT).
 */
public class SystemEvent {

    public final String type;
    public final String message;
    public final long seconds;

    public SystemEvent(String type, String message, long seconds) {
        this.type = type;
        this.message = message;
        this.seconds = seconds;
    }

    public SystemEvent(String type, String message) {
        this(type, message, 0);
    }
}
