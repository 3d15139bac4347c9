package com.quavatro.cyvozo.business.audio.event;

/** The gift configuration changed on the server ("gift_notice"): its new version, for the gift list to reload. */
public class GiftNoticeEvent {
    public final String version;

    public GiftNoticeEvent(String version) {
        this.version = version;
    }
}
