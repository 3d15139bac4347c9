package com.quavatro.cyvozo.mechanism.helper;

import com.quavatro.cyvozo.logger.AppLogger;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Process-wide setup of the mechanism layer, run once when the base context is attached: an
 * RxJava 2 error that no subscriber can receive any more (a request that fails after its screen
 * went away) is logged instead of ending the process.
 */
public final class MechanismHelper {

    private static boolean initialized;

    private MechanismHelper() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(e -> {
                Throwable cause = e instanceof UndeliverableException && e.getCause() != null ? e.getCause() : e;
                AppLogger.error("MechanismHelper: undeliverable rx error " + cause);
            });
        }
    }
}
