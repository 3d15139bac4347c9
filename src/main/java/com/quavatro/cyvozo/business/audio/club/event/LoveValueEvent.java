package com.quavatro.cyvozo.business.audio.club.event;

import com.quavatro.cyvozo.business.audio.makefriend.model.MakeFriendAudiosLoveValue;

import java.util.List;

/** The love values (scores and hats) of the seated users. */
public class LoveValueEvent {
    public final List<MakeFriendAudiosLoveValue> loveValues;

    public LoveValueEvent(List<MakeFriendAudiosLoveValue> loveValues) {
        this.loveValues = loveValues;
    }
}
