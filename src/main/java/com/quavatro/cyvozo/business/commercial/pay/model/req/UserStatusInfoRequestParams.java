/*
 * Request for the loosecoin balance on the app host. It has no fields of its own, so only the
 * annotation's URL and builder define the call.
 */
package com.quavatro.cyvozo.business.commercial.pay.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ParamAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ParamAnnotations.Api(url = "APP_HOST/api/loosecoin/balance", builder = InkeDefaultURLBuilder.class)
public class UserStatusInfoRequestParams extends ParamEntity {
}
