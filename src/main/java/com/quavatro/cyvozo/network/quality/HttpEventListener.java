/*
 * Keeps per-host counts in one map shared by every listener instance, while each call gets its own
 * listener, so its start time stays apart from other calls. OkHttp calls callStart first, then
 * callEnd or callFailed, and both of those go through record.
 */
package com.quavatro.cyvozo.network.quality;

import com.quavatro.cyvozo.logger.AppLogger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Measures the network quality from the app's calls: the duration of each call and the number of
 * calls and failures per host ({@link #getStats(String)}).
 */
public class HttpEventListener extends EventListener {

    /**
     * A new listener per call is what lets callStart live in a plain field that belongs to that
     * call alone.
     */
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return new HttpEventListener();
        }
    };

    private static final Map<String, HostStats> STATS = new ConcurrentHashMap<>();

    private long callStart;

    /** The counts for a host, or null when no call went there. */
    public static HostStats getStats(String host) {
        return STATS.get(host);
    }

    @Override
    public void callStart(Call call) {
        callStart = System.nanoTime();
    }

    @Override
    public void callEnd(Call call) {
        record(call, false);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        record(call, true);
        AppLogger.info("HttpEventListener call failed: " + call.request().url().host() + " " + ioe);
    }

    private void record(Call call, boolean failed) {
        // Nanoseconds to whole milliseconds, truncated: 2_499_999 ns gives 2 ms.
        long ms = (System.nanoTime() - callStart) / 1_000_000L;
        String host = call.request().url().host();
        HostStats s = STATS.get(host);
        if (s == null) {
            // putIfAbsent and then get, so two calls racing on a new host share one HostStats
            // instead of each counting into its own.
            STATS.putIfAbsent(host, new HostStats());
            s = STATS.get(host);
        }
        s.calls.incrementAndGet();
        if (failed) {
            s.failures.incrementAndGet();
        }
        // Only the latest duration is kept, and a failed call overwrites it too.
        s.lastDurationMs = ms;
    }

    public static final class HostStats {
        public final AtomicLong calls = new AtomicLong();
        public final AtomicLong failures = new AtomicLong();
        public volatile long lastDurationMs;
    }
}
