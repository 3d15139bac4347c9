package com.quavatro.cyvozo.event;

/** Posted on EventBus when the current room closed: the room screen closes it too. */
public class LiveCloseEvent {
}
