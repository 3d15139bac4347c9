package com.quavatro.cyvozo.business.imchat.ui.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Time shown on centred chat items: the clock time for today, "Yesterday HH:mm" for the day
 * before, month and day within this year, the full date before that.
 */
public class MessageTimeFormatter {

    public String format(Date date) {
        if (date == null) return "";
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (sameDay(now, then)) {
            return DateFormatter.format(date, "HH:mm");
        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return "Yesterday " + DateFormatter.format(date, "HH:mm");
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return DateFormatter.format(date, "MM-dd HH:mm");
        }
        return DateFormatter.format(date, "yyyy-MM-dd HH:mm");
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
