package com.quavatro.cyvozo.mechanism.event;

/**
 * The listener form of {@link MessageHandler} that screens register with {@link EventCenter}
 * (addListener/removeListener); it receives the same message id, arguments and object.
 */
public interface EventListener extends MessageHandler {
}
