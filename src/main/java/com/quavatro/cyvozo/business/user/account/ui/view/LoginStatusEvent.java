package com.quavatro.cyvozo.business.user.account.ui.view;

/**
 * Posted on EventBus when the login state changes; loggedOut is true after a logout.
 */
public class LoginStatusEvent {

    private final boolean loggedOut;

    public LoginStatusEvent(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }
}
