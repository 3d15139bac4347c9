// Stand-in for the gmpay billing module's Alipay order (billing service): keeps the signed order string.
package com.galleza.common.gmpay.alipay;

import com.galleza.common.gmpay.base.PayInfo;

/** The order handed to Alipay: the signed order string the server made. */
public class AlipayRequest implements PayInfo {
    private String orderInfo;

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
