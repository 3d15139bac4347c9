/*
 * Defines the callbacks through which the room pushes seat updates, speaking status and love
 * values to the view that draws the linked users.
 */
package com.quavatro.cyvozo.business.audio.base.ui;

import com.quavatro.cyvozo.business.audio.club.entity.LinkSeatModel;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.business.audio.makefriend.model.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.user.account.event.UpdateTop3Rank;

import java.util.List;

public interface AudioRoomLinkUsersListener {

    /**
     * Passes the active seat links together with the locked seats.
     */
    void onLinkSeatsUpdated(List<AudioLinkInfo> currentLinks, List<LinkSeatModel> locked);

    void onTop3RankUpdated(UpdateTop3Rank tops);

    void onLinkInfoChanged(AudioLinkInfo linkInfo, int status);

    void onLoveValueUpdated(List<MakeFriendAudiosLoveValue> userLoveValues);

}
