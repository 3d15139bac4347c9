/*
 * Pairs a chat message with a flag asking for a hint to be shown; the one-argument constructor
 * leaves the message null.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

public class ChatterClickEvent {
    public PublicMessage message;
    public boolean showHint = false;

    public ChatterClickEvent(PublicMessage message, boolean showHint) {
        this.message = message;
        this.showHint = showHint;
    }

    public ChatterClickEvent(boolean showHint) {
        this.showHint = showHint;
    }
}
