package com.quavatro.cyvozo.business.room.entity;

/** The first gift of the day in a room ("fg"): a public screen line with its picture. */
public class FirstGiftMessage extends PublicMessage {
    public FirstGiftMessage(String liveId) {
        super(liveId);
    }
}
