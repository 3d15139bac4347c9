package com.quavatro.cyvozo.base.share.core;

import com.quavatro.cyvozo.base.share.core.config.sina.SinaConfig;

/**
 * The share settings of the third-party apps, given once at start. A share to an app without its
 * config ends with -238.
 */
public final class ShareConfigs {

    private static volatile SinaConfig sinaConfig;

    private ShareConfigs() {
    }

    public static void setSinaConfig(SinaConfig config) {
        sinaConfig = config;
    }

    /** The Weibo config, or null when none was given. */
    public static SinaConfig getSinaConfig() {
        return sinaConfig;
    }
}
