/*
 * Parameters for the payment create call on the payment host, built by the builder the annotation
 * names. The fields hold the channel, charge id, live id, manner, wx_sign and extension values.
 */
package com.quavatro.cyvozo.business.commercial.pay.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ParamAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ParamAnnotations.Api(url = "PAYMENT_HOST/api/payment/create", builder = InkeDefaultURLBuilder.class)
public class PaymentCreateParam extends ParamEntity {
    public int channel;
    public int charge_id;
    public String live_id;
    public String manner;
    public String wx_sign;
    public String extend_act;
    public String extend_data;
}
