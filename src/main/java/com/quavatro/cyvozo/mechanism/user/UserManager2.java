package com.quavatro.cyvozo.mechanism.user;

/** The signed-in user's manager; see {@link UserManager}. This is its one instance. */
public class UserManager2 extends UserManager {

    private static final UserManager2 INSTANCE = new UserManager2();

    private UserManager2() {
    }

    public static UserManager2 getInstance() {
        return INSTANCE;
    }

    public static UserManager2 ins() {
        return INSTANCE;
    }
}
