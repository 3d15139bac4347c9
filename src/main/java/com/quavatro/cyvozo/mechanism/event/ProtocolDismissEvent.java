package com.quavatro.cyvozo.mechanism.event;

/** Posted on the EventBus when the user-safety protocol dialog is dismissed. */
public class ProtocolDismissEvent {
}
