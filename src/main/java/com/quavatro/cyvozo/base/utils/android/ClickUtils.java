package com.quavatro.cyvozo.base.utils.android;

import android.os.SystemClock;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Guards against repeated taps: a tap on a view (or on the holder or screen that handles it) that
 * was let through less than the interval before is a fast click. Each of them keeps its own last
 * accepted tap time.
 */
public final class ClickUtils {
    public static final long DEFAULT_INTERVAL = 500L;

    private static final Map<Object, Long> lastClicks = new WeakHashMap<>();

    private ClickUtils() {
    }

    /**
     * True when this view was last let through less than intervalMs ago; otherwise the tap is
     * let through, noted, and false is returned.
     */
    public static boolean isFastClick(long intervalMs, Object view) {
        long now = SystemClock.elapsedRealtime();
        Object key = view != null ? view : ClickUtils.class;
        synchronized (lastClicks) {
            Long last = lastClicks.get(key);
            if (last != null && now - last >= 0 && now - last < intervalMs) {
                return true;
            }
            lastClicks.put(key, now);
            return false;
        }
    }

    public static boolean isFastClick(Object view) {
        return isFastClick(DEFAULT_INTERVAL, view);
    }

    public static boolean isFastDoubleClick(Object view) {
        return isFastClick(DEFAULT_INTERVAL, view);
    }

    public static boolean isClickedWithin(long intervalMs, Object view) {
        return isFastClick(intervalMs, view);
    }

    /** True when the tap may be handled (it is not a fast repeat). */
    public static boolean isValidClick(Object view) {
        return !isFastClick(DEFAULT_INTERVAL, view);
    }

    public static boolean checkClick(Object view) {
        return !isFastClick(DEFAULT_INTERVAL, view);
    }

    public static boolean canClick(Object view) {
        return !isFastClick(DEFAULT_INTERVAL, view);
    }

    public static boolean isNotFastClick(Object view) {
        return !isFastClick(DEFAULT_INTERVAL, view);
    }
}
