package com.cyvozo.gift.giftwall.event;

/**
 * Posted on EventBus when the gift wall's balance or contents may have changed (a charge
 * succeeded, a gift was sent, a send failed). Subscribers reload what they show.
 */
public class GiftWallEvent {

    /** 0 for a plain refresh; -2 when a send failed for lack of balance. */
    public int code;

    /** Order id of the charge that triggered the event, if any. */
    public String orderId;

    public GiftWallEvent() {
    }

    public GiftWallEvent(int code) {
        this.code = code;
    }
}
