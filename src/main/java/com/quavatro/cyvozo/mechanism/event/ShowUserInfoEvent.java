package com.quavatro.cyvozo.mechanism.event;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/** Posted on EventBus to show a user's card in the room. */
public class ShowUserInfoEvent {
    public final UserModel user;
    public final boolean isFromStartPlay;

    public ShowUserInfoEvent(UserModel user, boolean isFromStartPlay) {
        this.user = user;
        this.isFromStartPlay = isFromStartPlay;
    }
}
