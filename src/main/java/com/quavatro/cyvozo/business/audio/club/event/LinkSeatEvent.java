/*
 * Pairs one linked seat's user with a volume; both are set once in the constructor and can't be
 * reassigned.
 */
package com.quavatro.cyvozo.business.audio.club.event;

import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;

/** The speaking volume of a linked user. */
public class LinkSeatEvent {
    public final AudioLinkInfo linkInfo;
    public final int volume;

    public LinkSeatEvent(AudioLinkInfo linkInfo, int volume) {
        this.linkInfo = linkInfo;
        this.volume = volume;
    }
}
