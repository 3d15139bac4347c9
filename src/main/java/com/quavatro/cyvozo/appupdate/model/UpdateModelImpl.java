/*
 * Builds a version-check request that carries the caller's scene and hands it to HttpClient, which
 * returns an Observable yielding the response parsed into UpdateModel.
 */
package com.quavatro.cyvozo.appupdate.model;

import android.content.Context;

import com.quavatro.cyvozo.appupdate.entity.UpdateModel;
import com.quavatro.cyvozo.mechanism.http.HttpClient;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ParamAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.DataResponse;

import rx.Observable;

/**
 * 升级数据信息处理类
 */

public class UpdateModelImpl implements UpdateChecker {

    public UpdateModelImpl() {
    }

    @Override
    public Observable<DataResponse<UpdateModel>> checkUpdate(Context context, String scene) {
        RequestCheckUpdateParam param = new RequestCheckUpdateParam();
        param.scene = scene;
        return HttpClient.request(param, new DataResponse(UpdateModel.class), null, (byte) 0);
    }


    /**
     * The annotation supplies the endpoint key and the URL builder class; scene is the only field
     * this request type declares itself.
     */
    @ParamAnnotations.Api(urlKey = "APP_HOST/api/public/check_version", builder = InkeDefaultURLBuilder.class)
    static class RequestCheckUpdateParam extends ParamEntity {
        public String scene;
    }
}
