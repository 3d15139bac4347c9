package com.quavatro.cyvozo.mechanism.event;

/** EventBus event asking for the login flow; {@code from} tells who asked (1 launch intent, 5 push). */
public class LoginEvent {

    public final int from;

    public LoginEvent(int from) {
        this.from = from;
    }
}
