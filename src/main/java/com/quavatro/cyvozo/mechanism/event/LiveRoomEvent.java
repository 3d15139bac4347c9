package com.quavatro.cyvozo.mechanism.event;

/** EventBus event posted when a live room is being entered; open room dialogs close on it. */
public class LiveRoomEvent {
}
