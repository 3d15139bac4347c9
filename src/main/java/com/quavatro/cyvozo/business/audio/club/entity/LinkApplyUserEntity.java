package com.quavatro.cyvozo.business.audio.club.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * A user asking for a seat, as the room's apply list carries it; isFooter marks the list's
 * trailing footer row, which holds no user.
 */
public class LinkApplyUserEntity extends UserModel {
    public boolean isFooter;

    public LinkApplyUserEntity() {
    }

    public LinkApplyUserEntity(boolean isFooter) {
        this.isFooter = isFooter;
    }
}
