package com.quavatro.cyvozo.mechanism.chatter;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

/** A room message for the public screen's chatter list (type 12: clear a user's lines). */
public class ChatterMessageEvent {
    public final PublicMessage message;

    public ChatterMessageEvent(PublicMessage message) {
        this.message = message;
    }
}
