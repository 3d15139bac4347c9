package com.quavatro.cyvozo.business.audio.event;

/** A choice made on the lock panel: lock the room, unlock it, or change its password. */
public class LockRoomRequestEvent {
    public enum Type {
        UNKNOWN, LOCK, UNLOCK, CHANGE
    }

    public final Type type;

    public LockRoomRequestEvent(Type type) {
        this.type = type;
    }
}
