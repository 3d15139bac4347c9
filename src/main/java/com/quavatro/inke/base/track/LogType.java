package com.quavatro.inke.base.track;

/**
 * The kind of log a tracking event goes to.
 */
public enum LogType {
    /** Measurements of the app's quality (network, loading). */
    Quality
}
