package com.quavatro.cyvozo.mechanism.event;

/** Posted on EventBus when an audio room screen is created. */
public class AudioRoomCreateEvent {
}
