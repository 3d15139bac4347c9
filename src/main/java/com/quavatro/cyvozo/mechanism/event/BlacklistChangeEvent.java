package com.quavatro.cyvozo.mechanism.event;

/**
 * EventBus event for a blacklist change of one user: type 0/1 add succeeded/failed, 3/4 remove
 * succeeded/failed.
 */
public class BlacklistChangeEvent {

    public final int type;
    public final int userId;

    public BlacklistChangeEvent(int type, int userId) {
        this.type = type;
        this.userId = userId;
    }
}
