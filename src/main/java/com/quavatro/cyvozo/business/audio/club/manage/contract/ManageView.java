/*
 * The interface the seat-manage sheet implements. The presenter calls showLinkData after each
 * refresh, onMembersLoaded after a member lookup, and onMuteChanged only after a successful mute
 * change.
 */
package com.quavatro.cyvozo.business.audio.club.manage.contract;

import com.quavatro.cyvozo.business.audio.club.entity.LinkApplyUserEntity;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

/** The seat-manage sheet as its presenter drives it. */
public interface ManageView {
    void show();

    void bindPresenter(ManagePresenter presenter, boolean atBegin);

    void showLinkData(List<LinkApplyUserEntity> applyUsers, List<AudioLinkInfo> linkUsers,
                      List<UserModel> members, boolean hasMore);

    void onMembersLoaded(List<UserModel> members);

    /**
     * Arguments come mute first, then uid, the reverse of setMute's order.
     */
    void onMuteChanged(int mute, int uid);

    void onLinkStart();

    void onLinkStop();

    void onApplyOpen();

    void onApplyClose();

    void onRoomClose();
}
