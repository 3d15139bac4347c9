package com.cyvozo.gift.giftwall.delegate.model.manager.packers;

/** Asks for the items of the user's bag of one kind (1: gifts). */
public class PackersRequest {
    public final int type;

    public PackersRequest(int type) {
        this.type = type;
    }
}
