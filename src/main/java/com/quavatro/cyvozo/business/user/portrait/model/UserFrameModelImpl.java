/*
 * Builds and sends the two head-frame requests: a GET that fetches the list of frames and a POST
 * that makes one frame the user's choice by id. Each method fills a private ParamEntity subclass
 * whose ApiRequest annotation carries the endpoint path and URL builder. It then passes that
 * object to HttpWorkerWrapper, with an HttpResponse naming the class the result is parsed into.
 * The Observable comes back without a subscription, and PortraitFramePresenter subscribes to it.
 */
package com.quavatro.cyvozo.business.user.portrait.model;

import com.quavatro.cyvozo.business.user.portrait.model.result.GetFramesResult;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class UserFrameModelImpl {

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/verify/get_user_headframe",
            urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetFrameParam extends ParamEntity {
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/info/head_frame_select",
            urlBuilder = InkeDefaultURLBuilder.class)
    private static class UpdateUserProfileParam extends ParamEntity {
        /**
         * Sent as the chosen frame's id. It is boxed, so it stays null until updateHeadFrame
         * assigns it.
         */
        Integer headframe_id;
    }

    public Observable<HttpResponse<GetFramesResult>> getFrames() {
        GetFrameParam params = new GetFrameParam();
        return HttpWorkerWrapper.get(params,
                new HttpResponse(GetFramesResult.class),
                null,
                (byte) 0);
    }

    public Observable<HttpResponse<BaseModel>> updateHeadFrame(int id) {
        UpdateUserProfileParam param = new UpdateUserProfileParam();
        param.headframe_id = id;
        return HttpWorkerWrapper.post(param,
                new HttpResponse(BaseModel.class),
                null,
                (byte) 0);
    }
}
