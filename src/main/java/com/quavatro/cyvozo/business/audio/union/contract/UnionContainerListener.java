package com.quavatro.cyvozo.business.audio.union.contract;

import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;

/** Clicks on the seats of the union container; index is the 1-based seat number. */
public interface UnionContainerListener {
    void onHeadClick(AudioLinkInfo linkInfo, int index);

    void onUserInfoClick(AudioLinkInfo linkInfo);

    void onEmptySeatClick(int index);
}
