package com.quavatro.cyvozo.business.commercial.pay.util;

/** Helpers of the commercial pay flow. */
public final class CommercialPayHelper {

    private CommercialPayHelper() {
    }

    /** Alipay's order string from the server's sign_date (without surrounding blanks; "" when absent). */
    public static String formatSignDate(String signDate) {
        return signDate == null ? "" : signDate.trim();
    }
}
