package com.quavatro.cyvozo.mechanism.network;

/** Posted on the EventBus when the connection changes; receivers read the new state from Network. */
public class NetworkChangeEvent {
}
