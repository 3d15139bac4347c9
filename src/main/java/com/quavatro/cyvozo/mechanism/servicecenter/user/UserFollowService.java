package com.quavatro.cyvozo.mechanism.servicecenter.user;

/** Follow-state notifications. */
public interface UserFollowService {

    /** Hears a follow or unfollow request (the same callbacks as {@link UserService.UserFollowCallback}). */
    interface FollowStatusListener extends UserService.UserFollowCallback {
    }
}
