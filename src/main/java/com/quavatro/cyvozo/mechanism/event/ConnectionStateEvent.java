package com.quavatro.cyvozo.mechanism.event;

/**
 * EventBus event for a change of the connection state: subscribers read it as "connected"
 * (network back) or, on the main screen, as "logged in and online"; both read the same flag.
 */
public class ConnectionStateEvent {

    private final boolean connected;

    public ConnectionStateEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isLoggedIn() {
        return connected;
    }
}
