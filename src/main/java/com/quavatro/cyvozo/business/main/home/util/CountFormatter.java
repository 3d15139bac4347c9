package com.quavatro.cyvozo.business.main.home.util;

/**
 * Counts shown on cards and profiles (online users, fans, followings, gifts), in the same short
 * form as {@link NumberFormatUtils}: 9 999 stays as it is, 25 800 becomes "2.5万".
 */
public final class CountFormatter {

    private CountFormatter() {
    }

    public static String format(long count) {
        return NumberFormatUtils.formatNumber((double) count);
    }

    public static String format(int count) {
        return NumberFormatUtils.formatNumber((double) count);
    }
}
