package com.quavatro.cyvozo.business.audio.club.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * A user on a seat (link) of an audio room: slot is the seat, dis_slt its display order (the host
 * is -1), isSelect whether the user is picked as a gift target.
 */
public class LiveLinkModel {
    public UserModel user;
    public int slot;
    public int dis_slt;
    public String link_id;
    public boolean isSelect;

    /** The key of this link in selection arrays: the user's id (0 without a user). */
    public int getKey() {
        return user == null ? 0 : user.id;
    }

    /** True when the user on this seat is the current user. */
    public boolean isMy() {
        return user != null && user.id == UserManager.getInstance().getUid();
    }
}
