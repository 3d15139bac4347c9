/*
 * Sends the create-live request through LiveNetManager and turns the HTTP result into
 * CreateLiveCallback calls. A result holding a model is completed with the current user as creator
 * if needed, passed on, and stored in LiveCache. Failures are routed by error code to a message,
 * phone-binding or real-name callback, or a general error. onFinish follows every outcome.
 */
package com.quavatro.cyvozo.createroom;

import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

public class LiveCreatorImpl implements LiveCreator {
    @Override
    public void createLive(final CreateLiveCallback callback, final FromEntity fromEntity) {
        // DefaultSubscriber is given the message "createLive is error!", and subscribe is what
        // sets the request going.
        LiveNetManager.createLive(new HttpCallback() {
            @Override
            public void onSuccess(@SuppressWarnings("rawtypes") BaseResponse msg) {
                // 成功结果
                onLiveResponse((HttpResponse) msg);
            }

            // The raw BaseResponse is cast to HttpResponse<LiveModel> without a type check, so
            // getResult is assumed to hold a LiveModel.
            public void onLiveResponse(HttpResponse<LiveModel> m) {
                LiveModel liveModel = m.getResult();
                // A response with no model is reported as error -1 with a null message, and
                // nothing is cached.
                if (liveModel == null) {
                    if (callback != null) callback.onError(-1, null);
                    if (callback != null) callback.onFinish();
                    return;
                }
                // A missing creator is filled with the logged-in user before the model reaches the
                // view or the cache.
                if (liveModel.creator == null) {
                    liveModel.creator = UserManager.getInstance().getCurrentUser();
                }

                if(callback != null) {
                    // onFinish runs before onSuccess, so loading is hidden before the created room
                    // is shown.
                    callback.onFinish();
                    callback.onSuccess(liveModel, fromEntity);
                }
                // The model is cached even when callback is null.
                LiveCache.getInstance().setLiveModel(liveModel);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // 10001 routes to onErrorMessage, 1100 to onNeedBindPhone and 1101 to
                // onNeedRealName. Every other code goes to onError with the raw code and message.
                if (10001 == errorCode) {
                    if (callback != null) callback.onErrorMessage(errorMsg);
                } else if(1100 == errorCode) {
                    if (callback != null) callback.onNeedBindPhone();
                } else if(1101 == errorCode) {
                    if (callback != null) callback.onNeedRealName();
                } else {
                    if (callback != null) callback.onError(errorCode, errorMsg);
                }
                if (callback != null) callback.onFinish();
            }
        }).subscribe(new DefaultSubscriber("createLive is error!"));
    }

    public interface CreateLiveCallback {
        void onStart();

        void onFinish();

        void onErrorMessage(String msg);

        void onError(int errCode, String errMsg);

        void onSuccess(LiveModel result, FromEntity fromEntity);

        void onNeedBindPhone();

        void onNeedRealName();
    }
}
