package com.quavatro.cyvozo.business.user;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept while another user's home page is open; the page clears them when it closes.
 */
public final class UserSessionManager {

    private static final UserSessionManager INSTANCE = new UserSessionManager();

    private final Map<String, Object> values = new HashMap<>();

    private UserSessionManager() {
    }

    public static UserSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        values.clear();
    }
}
