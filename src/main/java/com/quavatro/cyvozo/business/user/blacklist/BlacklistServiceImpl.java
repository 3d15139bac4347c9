/*
 * Sends block and unblock requests for one uid each through HttpWorkerWrapper.post. Each method
 * puts the uid in a one-element id list on a request param whose ApiRequest annotation names the
 * endpoint. It then subscribes at once so the request goes out, and the answer reaches the caller
 * only through the given callback.
 */
package com.quavatro.cyvozo.business.user.blacklist;

import android.content.Context;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.servicecenter.blacklist.BlacklistService;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.DataResponse;

import java.util.ArrayList;

/**
 * The user part's {@link BlacklistService}: sends the block and unblock requests of the signed-in
 * user; the answer ({@code DataResponse<BaseModel>}, dm_error 0 on success) goes to the caller's
 * callback.
 */
public class BlacklistServiceImpl implements BlacklistService {

    /**
     * The callback is a raw HttpCallback passed to the typed post call, hence the unchecked
     * suppression; liveId is sent along with the uid.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void addToBlacklist(Context context, int uid, String liveId, HttpCallback callback, String from) {
        AddBlackParam param = new AddBlackParam();
        param.id = new ArrayList<>();
        param.id.add(uid);
        param.liveid = liveId;
        // Both subscribe handlers are empty because the result is read in the callback; the error
        // handler keeps RxJava from raising its default error for an unhandled onError.
        HttpWorkerWrapper.post(param, new DataResponse<>(BaseModel.class), callback, (byte) 0)
                .subscribe(r -> { }, e -> { });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void removeFromBlacklist(Context context, int uid, HttpCallback callback) {
        // Same shape as addToBlacklist but without a live id; the id list carries the single uid.
        RemoveBlackParam param = new RemoveBlackParam();
        param.id = new ArrayList<>();
        param.id.add(uid);
        HttpWorkerWrapper.post(param, new DataResponse<>(BaseModel.class), callback, (byte) 0)
                .subscribe(r -> { }, e -> { });
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/black", builder = InkeDefaultURLBuilder.class)
    private static class AddBlackParam extends ParamEntity {
        ArrayList<Integer> id;
        String liveid;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/delblack", builder = InkeDefaultURLBuilder.class)
    private static class RemoveBlackParam extends ParamEntity {
        ArrayList<Integer> id;
    }
}
