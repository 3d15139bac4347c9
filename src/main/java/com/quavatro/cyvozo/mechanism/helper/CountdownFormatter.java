package com.quavatro.cyvozo.mechanism.helper;

import java.util.Calendar;
import java.util.Locale;

/** Time texts for count-downs and elapsed times, the same-day check, and the login location. */
public final class CountdownFormatter {

    private CountdownFormatter() {
    }

    /** "mm:ss" below an hour, "HH:mm:ss" from an hour on; a negative count shows as 00:00. */
    public static String format(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** Whether two times in milliseconds fall on the same calendar day here. */
    public static boolean isSameDay(long timeMillis, long otherMillis) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(timeMillis);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(otherMillis);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The app collects no location: the login sends an empty latitude. */
    public static String getLatitude() {
        return "";
    }

    /** The app collects no location: the login sends an empty longitude. */
    public static String getLongitude() {
        return "";
    }
}
