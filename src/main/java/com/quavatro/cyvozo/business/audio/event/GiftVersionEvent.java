package com.quavatro.cyvozo.business.audio.event;

/** The gift configuration's current version, posted sticky; a new one marks the gift button. */
public class GiftVersionEvent {
    private final String version;

    public GiftVersionEvent(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
