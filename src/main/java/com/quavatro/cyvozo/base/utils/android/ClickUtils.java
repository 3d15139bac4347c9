package com.quavatro.cyvozo.base.utils.android;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Guards against repeated taps: a tap on a view that was tapped less than the interval before is a
 * fast click. Each view keeps its own last accepted tap time.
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
    public static boolean isFastClick(long intervalMs, View view) {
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

    public static boolean isFastClick(View view) {
        return isFastClick(DEFAULT_INTERVAL, view);
    }

    public static boolean isFastDoubleClick(View view) {
        return isFastClick(DEFAULT_INTERVAL, view);
    }

    public static boolean isClickedWithin(long intervalMs, View view) {
        return isFastClick(intervalMs, view);
    }

    /** True when the tap may be handled (it is not a fast repeat). */
    public static boolean isValidClick(View view) {
        return !isFastClick(DEFAULT_INTERVAL, view);
    }

    public static boolean checkClick(View view) {
        return !isFastClick(DEFAULT_INTERVAL, view);
    }

    public static boolean canClick(View view) {
        return !isFastClick(DEFAULT_INTERVAL, view);
    }

    public static boolean isNotFastClick(View view) {
        return !isFastClick(DEFAULT_INTERVAL, view);
    }
}
