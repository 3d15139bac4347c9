package com.quavatro.cyvozo.mechanism.helper;

import com.quavatro.cyvozo.tracker.Trackers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports a statistic of the device or the session (the voice engine's figures...) through
 * Trackers, as a "stat_<type>" event that carries the figures under "stat".
 */
public final class StatHelper {

    private StatHelper() {
    }

    public static void report(String type, Object stat) {
        if (type == null || stat == null) {
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", type);
        data.put("stat", stat);
        Trackers.getInstance().sendTrackData(data, "stat_" + type, "action");
    }
}
