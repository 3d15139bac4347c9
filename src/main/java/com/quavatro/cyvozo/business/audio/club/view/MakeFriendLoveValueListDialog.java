package com.quavatro.cyvozo.business.audio.club.view;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Love and contribution values as the make-friend lists show them: up to 99 999 the plain number,
 * from 100 000 on in units of 万 (10 000) with one decimal, rounded down (123 456 gives "12.3万").
 */
public class MakeFriendLoveValueListDialog {

    private static final long WAN = 10_000L;
    private static final long SHORT_FROM = 100_000L;

    public static String formatValue(long value) {
        if (Math.abs(value) < SHORT_FROM) {
            return String.valueOf(value);
        }
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value / (double) WAN) + "万";
    }

    public static String formatLoveValue(long value) {
        return formatValue(value);
    }
}
