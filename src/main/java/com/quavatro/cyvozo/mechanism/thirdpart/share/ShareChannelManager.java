package com.quavatro.cyvozo.mechanism.thirdpart.share;

/**
 * The share channel in use, so that a share result (which the third-party SDK reports without
 * saying where it went) can be told apart: 0 QQ, 1 QZone.
 */
public final class ShareChannelManager {
    private static final ShareChannelManager INSTANCE = new ShareChannelManager();

    public volatile int platform;

    private ShareChannelManager() {
    }

    public static ShareChannelManager getInstance() {
        return INSTANCE;
    }
}
