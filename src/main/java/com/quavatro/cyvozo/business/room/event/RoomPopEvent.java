package com.quavatro.cyvozo.business.room.event;

/** Asks the room to show its pop above the operation bar. */
public class RoomPopEvent {
}
