package com.quavatro.cyvozo.business.commercial.pay.entity;

/** One pay channel row as shown: its title, channel id (1 Alipay, 2 WeChat) and icon drawable. */
public class PaymentMoreShowModel {
    public String title;
    public int channelId;
    public int drawable_icon;
}
