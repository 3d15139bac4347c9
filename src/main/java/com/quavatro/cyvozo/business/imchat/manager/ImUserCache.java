package com.quavatro.cyvozo.business.imchat.manager;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * The user the chat screen last showed, kept so other chat views can read it.
 */
public final class ImUserCache {

    private static final ImUserCache INSTANCE = new ImUserCache();

    private volatile UserModel user;

    private ImUserCache() {
    }

    public static ImUserCache getInstance() {
        return INSTANCE;
    }

    /** The cached user; an empty one before any was put. */
    public static UserModel getCachedUser() {
        UserModel u = INSTANCE.user;
        return u != null ? u : new UserModel();
    }

    public void put(UserModel user) {
        if (user != null) {
            this.user = user;
        }
    }

    /** The cached user's uid as text ("0" before any was put). */
    public String getCachedUserId() {
        return String.valueOf(getCachedUser().id);
    }
}
