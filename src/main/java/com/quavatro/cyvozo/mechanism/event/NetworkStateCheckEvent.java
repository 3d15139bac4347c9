package com.quavatro.cyvozo.mechanism.event;

/** Posted on the EventBus when a screen asks its listeners to check the network state again. */
public class NetworkStateCheckEvent {
}
