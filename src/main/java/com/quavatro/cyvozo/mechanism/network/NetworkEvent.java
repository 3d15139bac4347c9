package com.quavatro.cyvozo.mechanism.network;

/** Posted on the EventBus when the network state should be checked again; read it from Network. */
public class NetworkEvent {
}
