package com.quavatro.cyvozo.business.audio.union.contract;

import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.render.EmojiEntity;

/** A seat of the union (eight-seat) container as the container drives it. */
public interface UnionLinkSeatView {
    /** Shows the seat's user, or an empty seat for null. */
    void setLinkInfo(AudioLinkInfo linkInfo);

    AudioLinkInfo getLinkInfo();

    /** true while the seated user is speaking. */
    void setStatus(boolean speaking);

    void setLinkValueText(int value);

    /** The hat picture earned by the seated user's love value; empty hides it. */
    void setHat(String hat);

    /** The seat's own number, shown on its position image. */
    void setSeatNumber(int seat);

    /** Lights the seat's breath light of the given type (1 blue, other red for the host). */
    void showBreathLight(int score);

    void showEmoji(EmojiEntity emoji);
}
