package com.quavatro.cyvozo.business.room.ui.event;

/** The user chose to leave the room (from the share panel's exit item). */
public class RoomExitEvent {
}
