package com.quavatro.cyvozo.business.audio.union.listener;

import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;

/**
 * What the room does with clicks on its seats: a seat (occupied or, with a null link, empty), a
 * seated user's info, or a manage entry. The container's head and empty-seat clicks are seat
 * clicks; its info clicks are user clicks.
 */
public interface UnionContainerListener extends com.quavatro.cyvozo.business.audio.union.contract.UnionContainerListener {
    void onSeatClick(AudioLinkInfo linkInfo, int position);

    void onUserClick(AudioLinkInfo linkInfo);

    void onManageClick(int manageType);

    @Override
    default void onHeadClick(AudioLinkInfo linkInfo, int index) {
        onSeatClick(linkInfo, index);
    }

    @Override
    default void onUserInfoClick(AudioLinkInfo linkInfo) {
        onUserClick(linkInfo);
    }

    @Override
    default void onEmptySeatClick(int index) {
        onSeatClick(null, index);
    }
}
