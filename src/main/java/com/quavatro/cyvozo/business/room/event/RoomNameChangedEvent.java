package com.quavatro.cyvozo.business.room.event;

/** The room with liveId was renamed to name. */
public class RoomNameChangedEvent {
    public final String liveId;
    public final String name;

    public RoomNameChangedEvent(String liveId, String name) {
        this.liveId = liveId;
        this.name = name;
    }
}
