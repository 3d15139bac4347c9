package com.quavatro.cyvozo.business.room.ui.event;

/** The room's side chat panel was slid open (true) or closed (false). */
public class RoomSlideEvent {
    public final boolean opened;

    public RoomSlideEvent(boolean opened) {
        this.opened = opened;
    }
}
