package com.quavatro.cyvozo.mechanism.event;

/** Posted on EventBus when the signed-in user's state changed (e.g. 3: signed out). */
public class UserStateEvent {
    public final int state;

    public UserStateEvent(int state) {
        this.state = state;
    }
}
