package com.quavatro.cyvozo.mechanism.user;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * Hears the signed-in user's changes in {@link UserManager}. Every callback does nothing by
 * default, so a listener overrides only what it needs.
 */
public abstract class UserStateListener {

    /** A login result has been stored; the new uid and session can be read. */
    public void afterLogin() {
    }

    /** The user is about to be signed out; the old uid can still be read. */
    public void beforeLogout() {
    }

    /** The user has been signed out. */
    public void afterLogout() {
    }

    /** The signed-in user's model was replaced. */
    public void onUserModelUpdated(UserModel oldModel, UserModel newModel) {
    }
}
