package com.quavatro.cyvozo.business.room.ui.event;

/** Asks the open room to show its gift panel. */
public class RoomGiftEvent {
}
