/*
 * Forwards each call to AppLogger under older names: d and debug go to debug, e, error and
 * logError to error, and log to log. Levels, formatting and file output are therefore AppLogger's.
 */
package com.quavatro.cyvozo.logger;

/**
 * Older name of the app's logger, kept by part of the code: every call goes to {@link AppLogger}.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String msg, Object... args) {
        AppLogger.log(msg, args);
    }

    public static void d(String msg, Object... args) {
        AppLogger.debug(msg, args);
    }

    public static void debug(String msg, Object... args) {
        AppLogger.debug(msg, args);
    }

    public static void info(String msg, Object... args) {
        AppLogger.info(msg, args);
    }

    public static void logFormat(String format, Object... args) {
        AppLogger.logFormat(format, args);
    }

    public static void e(String msg, Object... args) {
        AppLogger.error(msg, args);
    }

    public static void error(String msg, Object... args) {
        AppLogger.error(msg, args);
    }

    public static void error(Throwable t, String msg, Object... args) {
        AppLogger.error(t, msg, args);
    }

    /**
     * Same as error with a Throwable: the stack trace follows the message on its own line.
     */
    public static void logError(Throwable t, String msg, Object... args) {
        AppLogger.error(t, msg, args);
    }
}
