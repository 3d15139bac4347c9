package com.quavatro.cyvozo.logger.config;

/**
 * Settings of the app's file logger. RecorderLogComponent fills them in before AppLogger.init.
 */
public class LogConfig {
    /** Name of the log files: NAME_yyyyMMdd.log. */
    public String name = "app";
    /** Folder that keeps the log files. */
    public String logDir;
    /** Folder written instead when logDir cannot be written. */
    public String cacheDir;
    /** Also print each line to logcat. */
    public boolean consoleLog = true;
    /** Logcat tag. */
    public String tag = "AppLogger";
    /** A log file larger than this is started anew (bytes). */
    public long maxFileSize = 10L * 1024 * 1024;
    /** 0: each line is written at once; 1: lines are written by a background thread. */
    public int mode = 0;
}
