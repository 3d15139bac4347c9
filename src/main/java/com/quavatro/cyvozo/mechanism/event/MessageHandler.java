package com.quavatro.cyvozo.mechanism.event;

/**
 * Receives the messages that {@link EventCenter} delivers for the ids it was registered under:
 * the message id, two int arguments and an optional object.
 */
public interface MessageHandler {

    void handleMessage(int what, int arg1, int arg2, Object obj);
}
