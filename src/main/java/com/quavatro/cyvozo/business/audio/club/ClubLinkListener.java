package com.quavatro.cyvozo.business.audio.club;

import com.quavatro.cyvozo.business.audio.base.ui.AudioRoomLinkUsersListener;
import com.quavatro.cyvozo.business.audio.club.entity.LinkSeatModel;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.business.audio.makefriend.model.MakeFriendAudiosLoveValue;

import java.util.List;

/**
 * The room side of the club's link manager: told when the seated users and seats, the love
 * values, a seated user's state or the top-3 rank change. The manager speaks to it as an {@link
 * AudioRoomLinkUsersListener}; its seat and love-value updates arrive here as changes.
 */
public interface ClubLinkListener extends AudioRoomLinkUsersListener {
    void onLinkSeatsChanged(List<AudioLinkInfo> users, List<LinkSeatModel> seats);

    void onLoveValueChanged(List<MakeFriendAudiosLoveValue> values);

    @Override
    default void onLinkSeatsUpdated(List<AudioLinkInfo> currentLinks, List<LinkSeatModel> locked) {
        onLinkSeatsChanged(currentLinks, locked);
    }

    @Override
    default void onLoveValueUpdated(List<MakeFriendAudiosLoveValue> userLoveValues) {
        onLoveValueChanged(userLoveValues);
    }
}
