package com.quavatro.cyvozo.business.user.blacklist.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;

import rx.Observable;

/**
 * Requests of the block list: the block state between the logged-in user and other users, and
 * taking users off the block list. The returned Observables send the request when subscribed.
 */
public class BlackManager {

    private static final BlackManager INSTANCE = new BlackManager();

    private BlackManager() {
    }

    public static BlackManager getInstance() {
        return INSTANCE;
    }

    /**
     * Block state of the users in ids (uids joined by commas).
     */
    public Observable<DataResponse<RootBlackStateModel>> requestBlackState(String ids,
            HttpCallback<DataResponse<RootBlackStateModel>> callback) {
        BlackStateParam param = new BlackStateParam();
        param.ids = ids;
        return HttpWorkerWrapper.get(param, new DataResponse<>(RootBlackStateModel.class), callback, (byte) 0);
    }

    /**
     * Same request as {@link #requestBlackState}, for callers that read a plain HttpResponse.
     */
    public Observable<HttpResponse<RootBlackStateModel>> getBlackState(String ids,
            HttpCallback<HttpResponse<RootBlackStateModel>> callback) {
        BlackStateParam param = new BlackStateParam();
        param.ids = ids;
        return HttpWorkerWrapper.get(param, new HttpResponse<>(RootBlackStateModel.class), callback, (byte) 0);
    }

    /**
     * Takes the users with the given uids off the logged-in user's block list.
     */
    public Observable<DataResponse<BaseModel>> removeFromBlackList(ArrayList<Integer> ids,
            HttpCallback<DataResponse<BaseModel>> callback) {
        RemoveBlackParam param = new RemoveBlackParam();
        param.id = ids;
        return HttpWorkerWrapper.post(param, new DataResponse<>(BaseModel.class), callback, (byte) 0);
    }

    /**
     * One page (from start, count users) of the signed-in user's block list.
     */
    public Observable<HttpResponse<BlackListModel>> requestBlackList(int start, int count) {
        BlackListParam param = new BlackListParam();
        param.start = start;
        param.count = count;
        return HttpWorkerWrapper.get(param, new HttpResponse<>(BlackListModel.class), null, (byte) 0);
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/blacklist", builder = InkeDefaultURLBuilder.class)
    private static class BlackListParam extends ParamEntity {
        int start;
        int count;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/blackstat", builder = InkeDefaultURLBuilder.class)
    private static class BlackStateParam extends ParamEntity {
        String ids;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/delblack", builder = InkeDefaultURLBuilder.class)
    private static class RemoveBlackParam extends ParamEntity {
        ArrayList<Integer> id;
    }
}
