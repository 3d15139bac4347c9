package com.cyvozo.gift.bus.event;

import com.cyvozo.gift.core.ContinueGiftMessage;

/** A gift arrived in a room while no room screen listens: for the gift animations to play it. */
public class GiftReceivedEvent {
    public final String liveId;
    public final ContinueGiftMessage message;

    public GiftReceivedEvent(String liveId, ContinueGiftMessage message) {
        this.liveId = liveId;
        this.message = message;
    }
}
