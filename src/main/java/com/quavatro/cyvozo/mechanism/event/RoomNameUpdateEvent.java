package com.quavatro.cyvozo.mechanism.event;

/** Posted on EventBus when the name of the current room changed. */
public class RoomNameUpdateEvent {
    public final String name;

    public RoomNameUpdateEvent(String name) {
        this.name = name;
    }
}
