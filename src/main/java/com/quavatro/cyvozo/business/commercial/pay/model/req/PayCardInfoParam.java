/*
 * Request parameters for the gift-wall charge page on the app host. The annotation sets the URL
 * and the builder, and the class carries an int channel.
 */
package com.quavatro.cyvozo.business.commercial.pay.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ParamAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ParamAnnotations.Api(url = "APP_HOST/api/charge_support/gift_wall_charge_page/show", builder = InkeDefaultURLBuilder.class)
public class PayCardInfoParam extends ParamEntity {
    public int channel;
}
