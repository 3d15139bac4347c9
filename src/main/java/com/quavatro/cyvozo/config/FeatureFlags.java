package com.quavatro.cyvozo.config;

import com.quavatro.cyvozo.mechanism.config.SwitchFlags;

/**
 * Build features of the running app: get() tells whether the debug features are on.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static Boolean get() {
        return SwitchFlags.debugMode;
    }
}
