package com.quavatro.cyvozo.business.commercial.pay;

import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;

import java.util.List;

/** Finds the package the server names as default in a package list. */
public class PayUtils {

    /** The position of the package with that id; the first package (0) when none has it. */
    public static int findPosition(List<PaymentInfo> payments, int paymentId) {
        if (payments != null) {
            for (int i = 0; i < payments.size(); i++) {
                if (payments.get(i).id == paymentId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** The position preselected on the charge screen: the server's default package. */
    public static int getDefaultPosition(List<PaymentInfo> payments, int defaultId) {
        return findPosition(payments, defaultId);
    }
}
