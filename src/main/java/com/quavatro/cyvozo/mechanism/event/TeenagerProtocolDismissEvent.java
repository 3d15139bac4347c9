package com.quavatro.cyvozo.mechanism.event;

/** Posted on the EventBus when the teenager-mode protocol dialog is dismissed. */
public class TeenagerProtocolDismissEvent {
}
