/*
 * Builds the two verify requests in the same way as the head-frame model: getBanners sends a GET
 * with a type value to the banner list endpoint, and selectVerify POSTs the chosen id.
 * VerifySelectParam names InkeURLBuilder while the banner request names InkeDefaultURLBuilder, so
 * the two requests go through different URL builders. Both methods return the Observable from
 * HttpWorkerWrapper without subscribing, and VerifyPresenter subscribes to them.
 */
package com.quavatro.cyvozo.business.user.portrait.model;

import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerResponseModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class UserVerifyModelImpl {

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/activity/banner_list",
            urlBuilder = InkeDefaultURLBuilder.class)
    private static class VerifyBannerParam extends ParamEntity {
        /**
         * Primitive, so it defaults to 0 if never set. VerifyPresenter, the caller shown, passes
         * 4.
         */
        int type;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/verify/select",
            urlBuilder = InkeURLBuilder.class)
    private static class VerifySelectParam extends ParamEntity {
        int id;
    }

    public Observable<HttpResponse<HomeBannerResponseModel>> getBanners(int type) {
        VerifyBannerParam params = new VerifyBannerParam();
        params.type = type;
        return HttpWorkerWrapper.get(params,
                new HttpResponse(HomeBannerResponseModel.class),
                null,
                (byte) 0);
    }

    public Observable<HttpResponse<BaseModel>> selectVerify(int id) {
        VerifySelectParam param = new VerifySelectParam();
        param.id = id;
        return HttpWorkerWrapper.post(param,
                new HttpResponse(BaseModel.class),
                null,
                (byte) 0);
    }
}
