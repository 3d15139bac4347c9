package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * The share button of a host's warm-up message: btnContent is its label, clickShare whether a
 * click shares the room, replace whether the message replaces an earlier one for replaceUser.
 */
public class RoomChatShareModel {
    /** Click action type that opens sharing. */
    public static final String CLICK_SHARE = "share";

    public String btnContent;
    public boolean clickShare;
    public boolean replace;
    public UserModel replaceUser;

    /** Sets clickShare from the click action type of the message's button ("share" shares). */
    public void setClickShare(String clickType) {
        this.clickShare = CLICK_SHARE.equals(clickType);
    }
}
