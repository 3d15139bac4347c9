package com.quavatro.cyvozo.mechanism.event;

/** EventBus event for a blacklist result: type 0/1 add succeeded/failed, 3/4 remove succeeded/failed. */
public class BlacklistEvent {

    public final int type;

    public BlacklistEvent(int type) {
        this.type = type;
    }
}
