package com.quavatro.cyvozo.business.imchat.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats message dates with a pattern or one of the common templates. */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(Date date, Template template) {
        return format(date, template.get());
    }

    /** A null date or pattern gives an empty text. */
    public static String format(Date date, String format) {
        if (date == null || format == null) return "";
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public enum Template {
        STRING_DAY_MONTH_YEAR("d MMMM yyyy"),
        TIME("HH:mm");

        private final String template;

        Template(String template) {
            this.template = template;
        }

        public String get() {
            return template;
        }
    }

    /** Gives the text of a date header; null falls back to the style's date pattern. */
    public interface DateHeadersFormatter {
        String format(Date date);
    }
}
