package com.quavatro.cyvozo.base.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time formatting. */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** The time (milliseconds since 1970) in the given SimpleDateFormat pattern, local zone. */
    public static String formatTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String format(long timeMillis, String pattern) {
        return formatTime(timeMillis, pattern);
    }
}
