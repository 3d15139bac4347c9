package com.quavatro.cyvozo.mechanism.permission;

/** Posted on EventBus to reload a user list (the list type). */
public class UserListRefreshEvent {
    public final int type;

    public UserListRefreshEvent(int type) {
        this.type = type;
    }
}
