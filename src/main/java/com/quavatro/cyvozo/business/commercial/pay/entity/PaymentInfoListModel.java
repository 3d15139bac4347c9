/*
 * Holds the list of payment options with a default id and channel, and finds an option by its num
 * field with a linear scan.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class PaymentInfoListModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    public static final int FIRST_CHARGE_PAYMENT_NUM = 60;
    public int defalut_id;
    public int defalut_channel;
    public ArrayList<PaymentInfo> payments;

    /**
     * Returns the first entry whose num equals the argument, or null when payments is null or
     * nothing matches. For example, with nums [6, 60], an argument of 60 returns the second entry.
     */
    public PaymentInfo getPaymentInfoByNum(int paymentId) {
        if (this.payments != null) {
            for (int i = 0; i < payments.size(); i++) {
                PaymentInfo info = payments.get(i);
                if (info.num == paymentId) {
                    return info;
                }
            }
        }
        return null;
    }
}
