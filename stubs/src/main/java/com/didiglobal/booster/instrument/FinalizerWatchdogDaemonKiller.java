// Stand-in for Booster's FinalizerWatchdogDaemonKiller (booster-android-instrument-finalizer-
// watchdog-daemon, not served): stops ART's FinalizerWatchdogDaemon so that a slow finalize() does
// not kill the app with a TimeoutException. That daemon exists only on Android's runtime.
package com.didiglobal.booster.instrument;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class FinalizerWatchdogDaemonKiller {
    private FinalizerWatchdogDaemonKiller() {
    }

    public static void kill() {
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object daemon = field.get(null);
            if (daemon == null) {
                return;
            }
            Method stop = clazz.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(daemon);
        } catch (Throwable ignored) {
            // No such daemon on this runtime (a desktop JVM has none): nothing to stop.
        }
    }
}
