package com.quavatro.cyvozo.mechanism.event;

/** Posted on EventBus with the result of a credit authorization, passed on to the web page. */
public class ZmxyEvent {
    public final String data;

    public ZmxyEvent(String data) {
        this.data = data;
    }
}
