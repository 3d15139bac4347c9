package com.quavatro.cyvozo.mechanism.log;

import com.quavatro.cyvozo.tracker.Trackers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Share log of the web pages: the shared address, a count, then the positional fields of the log
 * (channel, action/result, reserve fields), sent through Trackers as a "share_log" action event.
 */
public final class LogReporter {
    static final String EVENT_ID = "share_log";

    private LogReporter() {
    }

    /** A share finished on a web page: content, count, scheme, from, url and a reserve field. */
    public static void logShare(String content, int count, String scheme, String from, String url, String reserve) {
        report(content, count, scheme, from, url, reserve);
    }

    /** Sends one log line: the target, a count, then the fields in their order (field1, field2...). */
    public static void report(String target, int count, String... fields) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("target", target == null ? "" : target);
        data.put("count", count);
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                data.put("field" + (i + 1), fields[i] == null ? "" : fields[i]);
            }
        }
        Trackers.getInstance().sendTrackData(data, EVENT_ID, "action");
    }
}
