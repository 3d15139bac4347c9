package com.quavatro.cyvozo.room.msg.ui.event;

/**
 * Posted on the EventBus when the user taps a room control, before the tap is handled.
 */
public class RoomMessageUiEvent {
}
