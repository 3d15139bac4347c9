/*
 * A static shortcut that hands out the single UserResourceManager instance, so callers need not
 * call getInstance.
 */
package com.quavatro.cyvozo.mechanism.user.resource;

/** Short access to {@link UserResourceManager}. */
public final class UserResManager {

    private UserResManager() {
    }

    public static UserResourceManager get() {
        return UserResourceManager.getInstance();
    }
}
