package com.cyvozo.gift.bus.event;

/** A room message about one user's gifts (type 12: the screen was cleared for that user). */
public class GiftUserEvent {
    public final int type;
    public final int uid;

    public GiftUserEvent(int type, int uid) {
        this.type = type;
        this.uid = uid;
    }
}
