package com.quavatro.cyvozo.business.commercial.pay.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * One diamond package of the charge list: its id (sent when paying), the diamonds it gives, its
 * price in cents, an optional description strip and the "worthwhile" mark (1 shows it).
 */
public class PaymentInfo extends BaseModel {
    private static final long serialVersionUID = 1L;
    public int id;
    public int num;
    public int pay_money;
    public String desc = "";
    public int worthWhile;
}
