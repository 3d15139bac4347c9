package com.quavatro.cyvozo.mechanism.event;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * EventBus event for a follow or unfollow of a user. {@link #currentUser} holds the room host
 * that the room screen shows, set when the room loads its host.
 */
public class FollowStateEvent {

    public static UserModel currentUser;

    private final boolean followed;
    private final UserModel user;

    public FollowStateEvent(boolean followed, UserModel user) {
        this.followed = followed;
        this.user = user;
    }

    public boolean isFollowed() {
        return followed;
    }

    public UserModel getUser() {
        return user;
    }
}
