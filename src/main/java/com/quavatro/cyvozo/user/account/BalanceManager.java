/*
 * Fetches the account balance over HTTP and broadcasts it. refreshBalance builds a request from
 * the annotated params class and subscribes balanceAction to the result. balanceAction posts a
 * BalanceEvent on the default EventBus when the response succeeds and the model has dm_error 0,
 * and logs an error otherwise. createBalanceObservable is public, so callers can take the raw
 * response stream instead.
 */
package com.quavatro.cyvozo.user.account;

import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ParamAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.functions.Action1;

public class BalanceManager {
    private static     BalanceManager                                           instance;
    /**
     * One shared subscriber is reused by every refreshBalance call, so each refresh ends in at
     * most one BalanceEvent post.
     */
    private Action1<DataResponse<UserAccountResultModel>> balanceAction = new Action1<DataResponse<UserAccountResultModel>>() {

        private void onFailure(DataResponse<UserAccountResultModel> response) {
            Logger.e("onFailure() called with: errorCode = [" + response.getErrorCode() + "], errorMsg = [" + response.errorMessage + "]");
        }

        @Override
        public void call(DataResponse<UserAccountResultModel> response) {
            if (response.isSuccess) {
                UserAccountResultModel model = response.getResultEntity();
                Logger.d("call: model = " + JsonUtils.toJson(model));
                if (model != null && model.dm_error == 0) {
                    // gold and silver become strings through String.valueOf, while point and
                    // black_diamond are passed unchanged.
                    EventBus.getDefault().post(new BalanceEvent(String.valueOf(model.gold), String.valueOf(model.silver), model.point, model.black_diamond));
                } else {
                    Logger.e("请求账户信息失败");
                }
            } else {
                this.onFailure(response);
            }

        }
    };

    private BalanceManager() {
    }

    /**
     * The holder class creates its INSTANCE once, when the class is first loaded. This method only
     * caches that reference in the static field.
     */
    public static BalanceManager getInstance() {
        if (instance == null) {
            instance = BalanceManager.SingletonHolder.INSTANCE;
        }

        return instance;
    }

    public void refreshBalance() {
        this.createBalanceObservable().subscribe(this.balanceAction);
    }

    public Observable<DataResponse<UserAccountResultModel>> createBalanceObservable() {
        BalanceManager.UserStatusInfoRequestParams params = new BalanceManager.UserStatusInfoRequestParams();
        // The DataResponse is built with UserAccountResultModel.class, so the result entity is
        // read as that type.
        return HttpClient.getInstance(AppUtils.getAppContext()).request(params, new DataResponse(UserAccountResultModel.class), null, (byte) 0);
    }

    /**
     * The annotation supplies the URL key and its builder. The class declares no fields of its
     * own.
     */
    @ParamAnnotations.Api(urlKey = "APP_HOST/api/loosecoin/balance", builder = InkeDefaultURLBuilder.class)
    private class UserStatusInfoRequestParams extends ParamEntity {
    }

    private static class SingletonHolder {
        private static final BalanceManager INSTANCE = new BalanceManager();
    }
}
