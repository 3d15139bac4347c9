package com.quavatro.cyvozo.business.audio.club.event;

/** The club of the current room was opened or closed. */
public class ClubStatusEvent {
    private final boolean open;

    public ClubStatusEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
