package com.quavatro.cyvozo.mechanism.log;

/**
 * Keeps the timestamp of the latest room view event, so that the quit event of the same visit
 * carries it too. Empty until a view event is built.
 */
final class LiveViewTimestampHolder {

    private static final LiveViewTimestampHolder INSTANCE = new LiveViewTimestampHolder();

    private volatile String timestamp = "";

    private LiveViewTimestampHolder() {
    }

    static LiveViewTimestampHolder getInstance() {
        return INSTANCE;
    }

    String getTimestamp() {
        return timestamp;
    }

    void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
