package com.quavatro.cyvozo.doraemon;

import android.app.Application;

import com.quavatro.cyvozo.logger.AppLogger;

/**
 * Installs the debug kit's floating panel. The kit is a debug build's tool and is not part of this
 * build, so installing only records that it was asked for.
 */
public final class DoraemonInstaller {

    private DoraemonInstaller() {
    }

    public static void install(Application application) {
        AppLogger.info("DoraemonInstaller: debug kit not in this build");
    }
}
