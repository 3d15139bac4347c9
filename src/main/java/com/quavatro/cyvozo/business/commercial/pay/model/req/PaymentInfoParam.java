/*
 * Parameters for the payment info call on the payment host. Unlike the create call, channel here
 * is a String rather than an int.
 */
package com.quavatro.cyvozo.business.commercial.pay.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ParamAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ParamAnnotations.Api(url = "PAYMENT_HOST/api/payment/info", builder = InkeDefaultURLBuilder.class)
public class PaymentInfoParam extends ParamEntity {
    public String channel;
}
