package com.quavatro.cyvozo.business.login.event;

/**
 * Posted on EventBus when the phone step of a login ends: true when the phone signed the account
 * in (the login screen then loads the user and goes on), false when the user left it.
 */
public class LoginPhoneBindEvent {
    public final boolean loginStatus;

    public LoginPhoneBindEvent(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }
}
