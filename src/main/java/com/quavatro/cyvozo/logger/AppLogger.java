/*
 * Sends each log line to logcat and, after init, to a file per day. Every public method funnels
 * into write, which checks the level, builds the text, prints to logcat and tells the callback of
 * warnings and errors. It then either queues the file append on one background thread (mode 1) or
 * appends at once. init publishes the config, callback and writer as volatile statics, and append
 * serialises all file access on fileLock.
 */
package com.quavatro.cyvozo.logger;

import android.content.Context;
import android.util.Log;

import com.quavatro.cyvozo.logger.config.LogConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's logger. Each line goes to logcat (while no config turns it off) and, once {@link #init}
 * has run, is appended to a daily file in the configured folder (or its cache folder). A message with arguments is
 * formatted with String.format when it holds a placeholder; otherwise the arguments are appended
 * after it, separated by spaces.
 */
public final class AppLogger {
    /**
     * These are the same values as android.util.Log, so write passes them straight to Log.println
     * and uses them to index the level letters.
     */
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    /** Told about every error and warning line. */
    public interface LogCallback {
        /**
         * Gets the resolved tag and, as its only argument, the formatted text with any stack
         * trace.
         */
        void onError(int level, String tag, Object... args);

        void onWarning(int level, String tag, Object... args);
    }

    /**
     * Null until init; write reads it once per call, so a single line uses one config throughout.
     */
    private static volatile LogConfig config;
    private static volatile LogCallback callback;
    /**
     * Made only by an init whose mode is 1 while it is still null; a later init neither replaces
     * nor stops it.
     */
    private static volatile ExecutorService writer;
    private static final Object fileLock = new Object();

    private AppLogger() {
    }

    /**
     * logConfig must not be null. The config is published last, after the writer, so a write that
     * sees the config also sees the writer.
     */
    public static void init(Context context, LogConfig logConfig, LogCallback logCallback) {
        if (logConfig.logDir == null && context != null) {
            logConfig.logDir = new File(context.getFilesDir(), "log").getPath();
        }
        new File(logConfig.logDir).mkdirs();
        callback = logCallback;
        if (logConfig.mode == 1 && writer == null) {
            writer = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "AppLogger");
                t.setDaemon(true);
                return t;
            });
        }
        config = logConfig;
    }

    public static void verbose(String msg, Object... args) {
        write(VERBOSE, null, null, msg, args);
    }

    public static void debug(String msg, Object... args) {
        write(DEBUG, null, null, msg, args);
    }

    public static void d(String msg, Object... args) {
        write(DEBUG, null, null, msg, args);
    }

    public static void info(String msg, Object... args) {
        write(INFO, null, null, msg, args);
    }

    public static void i(String msg, Object... args) {
        write(INFO, null, null, msg, args);
    }

    public static void log(String msg, Object... args) {
        write(INFO, null, null, msg, args);
    }

    public static void logMessage(String msg) {
        write(INFO, null, null, msg);
    }

    public static void logf(String format, Object... args) {
        write(INFO, null, null, format, args);
    }

    public static void logFormat(String format, Object... args) {
        write(INFO, null, null, format, args);
    }

    public static void logTag(String tag, String msg) {
        write(INFO, tag, null, msg);
    }

    public static void logWithTag(String tag, String msg) {
        write(INFO, tag, null, msg);
    }

    public static void infoTag(String tag, String msg) {
        write(INFO, tag, null, msg);
    }

    public static void warn(String msg, Object... args) {
        write(WARN, null, null, msg, args);
    }

    public static void w(String msg, Object... args) {
        write(WARN, null, null, msg, args);
    }

    public static void error(String msg, Object... args) {
        write(ERROR, null, null, msg, args);
    }

    public static void error(Throwable t, String msg, Object... args) {
        write(ERROR, null, t, msg, args);
    }

    /**
     * For example, ("id %d", 5) gives "id 5" and ("user", "a", 3) gives "user a 3". ("50%", 1)
     * fails to format, so it falls back to "50% 1". A null msg becomes "null".
     */
    static String format(String msg, Object... args) {
        String text = String.valueOf(msg);
        if (args == null || args.length == 0) {
            return text;
        }
        if (text.indexOf('%') >= 0) {
            try {
                return String.format(Locale.US, text, args);
            } catch (IllegalFormatException ignored) {
                // falls through to plain joining
            }
        }
        StringBuilder sb = new StringBuilder(text);
        for (Object arg : args) {
            // No leading space when msg is empty, so ("", "a") gives "a".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // A Throwable argument is expanded to its full stack trace.
            sb.append(arg instanceof Throwable ? stackTrace((Throwable) arg) : String.valueOf(arg));
        }
        return sb.toString();
    }

    private static String stackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static void write(int level, String tag, Throwable t, String msg, Object... args) {
        // The level gate comes from the other LogConfig class; when it refuses, neither logcat,
        // the callback nor the file sees the line.
        if (!com.quavatro.cyvozo.mechanism.log.LogConfig.isLoggable(level)) {
            return;
        }
        LogConfig cfg = config;
        String text = format(msg, args);
        if (t != null) {
            text = text + '\n' + stackTrace(t);
        }
        // An explicit tag wins, then the config's tag, else "AppLogger" (also before init).
        String logTag = tag != null ? tag : (cfg != null && cfg.tag != null ? cfg.tag : "AppLogger");
        if (cfg == null || cfg.consoleLog) {
            Log.println(level, logTag, text);
        }
        LogCallback cb = callback;
        if (cb != null) {
            if (level == ERROR) {
                cb.onError(level, logTag, text);
            } else if (level == WARN) {
                cb.onWarning(level, logTag, text);
            }
        }
        // Before init nothing goes to a file, but logcat above still prints.
        if (cfg == null) {
            return;
        }
        // Taken once, so the stamp and the file's day agree even when the background thread writes
        // later.
        long now = System.currentTimeMillis();
        // The letter index is level minus VERBOSE, clamped to 0..4: WARN is 5-2=3, 'W'; ASSERT (7)
        // clamps to 4, 'E'.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(now))
                + ' ' + "VDIWE".charAt(Math.max(0, Math.min(4, level - VERBOSE))) + '/' + logTag
                + " [" + Thread.currentThread().getName() + "] " + text + '\n';
        ExecutorService w = writer;
        if (cfg.mode == 1 && w != null) {
            w.execute(() -> append(cfg, now, line));
        } else {
            append(cfg, now, line);
        }
    }

    /** The file of the given day in the given folder. */
    private static File logFile(String dir, String name, long time) {
        // The config name, an underscore and the eight-digit day, so each day gets its own file.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
        return new File(dir, name + "_" + day + ".log");
    }

    /** Appends to the day's file in logDir, or in cacheDir when logDir cannot be written. */
    private static void append(LogConfig cfg, long time, String line) {
        // Keeps the background thread and direct writers from interleaving lines or racing a
        // reset.
        synchronized (fileLock) {
            if (!appendTo(logFile(cfg.logDir, cfg.name, time), cfg.maxFileSize, line) && cfg.cacheDir != null) {
                appendTo(logFile(cfg.cacheDir, cfg.name, time), cfg.maxFileSize, line);
            }
        }
    }

    /** A file that would pass maxFileSize is started anew. */
    private static boolean appendTo(File file, long maxFileSize, String line) {
        // When the line would take the file past maxFileSize, append is false and the stream
        // truncates. With the 10 MiB default (10485760), a 10485700-byte file plus a 100-char line
        // is reset to hold just that line.
        boolean append = file.length() + line.length() <= maxFileSize;
        try {
            file.getParentFile().mkdirs();
            try (Writer out = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
                out.write(line);
            }
            // On false, append retries in cacheDir.
            return true;
        } catch (IOException e) {
            Log.w("AppLogger", "cannot write " + file + ": " + e);
            return false;
        }
    }
}
