package com.quavatro.cyvozo.business.main.home.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Short counts for lists and profile numbers: below 10 000 the plain number, then units of 万
 * (10 000) and 亿 (100 000 000) with at most one decimal, rounded down so a count never shows
 * more than it is (12 345 gives "1.2万", 10 000 gives "1万").
 */
public final class NumberFormatUtils {

    private static final long WAN = 10_000L;
    private static final long YI = 100_000_000L;

    private NumberFormatUtils() {
    }

    public static String formatNumber(double number) {
        if (Math.abs(number) < WAN) {
            return String.valueOf((long) number);
        }
        if (Math.abs(number) < YI) {
            return oneDecimal(number / WAN) + "万";
        }
        return oneDecimal(number / YI) + "亿";
    }

    public static String formatNumber(long number) {
        return formatNumber((double) number);
    }

    public static String formatNumber(int number) {
        return formatNumber((double) number);
    }

    public static String format(long number) {
        return formatNumber((double) number);
    }

    public static String format(int number) {
        return formatNumber((double) number);
    }

    public static String formatCount(long number) {
        return formatNumber((double) number);
    }

    public static String formatCount(int number) {
        return formatNumber((double) number);
    }

    private static String oneDecimal(double value) {
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value);
    }
}
