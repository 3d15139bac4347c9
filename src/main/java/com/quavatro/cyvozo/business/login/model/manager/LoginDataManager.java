/*
 * Builds the request bodies for a code-based login and for a live-recommendation fetch, then hands
 * them to HttpWorkerWrapper. The endpoint and URL builder for each request come from the
 * ApiRequest annotation on its private parameter class. login fills the login request from
 * LoginParams plus the app's device name, passes a null callback and returns the Observable.
 * getLiveRecommend sends a GET with an empty parameter object. A single instance, created when the
 * class loads, is exposed through getInstance.
 */
package com.quavatro.cyvozo.business.login.model.manager;

import com.quavatro.cyvozo.business.login.entity.LiveRecommendResultModel;
import com.quavatro.cyvozo.business.login.model.LoginParams;
import com.quavatro.cyvozo.business.login.model.LoginResponse;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.DefaultResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class LoginDataManager {

    private LoginDataManager() {
    }

    private static final LoginDataManager instance = new LoginDataManager();

    public static LoginDataManager getInstance() {
        return instance;
    }

    /**
     * Copies the four LoginParams values one to one; dev_name is read from AppConfig at call time,
     * not from params. The callback may be null, as login passes it.
     */
    static Observable<LoginResponse<LoginResultModel>> requestLogin(LoginParams params, HttpCallback<LoginResponse<LoginResultModel>> callback) {

        ReqWXLoginParam req = new ReqWXLoginParam();

        req.platform = params.getPlatform();

        req.code = params.getCode();

        req.secret = params.getSecret();

        req.visitor_id = params.getVisitorId();

        req.dev_name = AppConfig.devName;

        // The response object is given LoginResultModel.class as the result type, and the byte 0
        // is passed through unchanged.
        return HttpWorkerWrapper.post(req, new LoginResponse<LoginResultModel>(LoginResultModel.class), callback, (byte) 0);
    }

    public Observable<LoginResponse<LoginResultModel>> login(LoginParams params) {
        return requestLogin(params, null);
    }

    public void markFirstInShortPlayPraise() {
        // Only true is ever written, so nothing in this class can clear the flag.
        PreferenceStore.getInstance().putBoolean("FIRST_IN_SHORT_PLAY_PRAISE", true);
        // commit follows putBoolean directly so the flag is written out right away.
        PreferenceStore.getInstance().commit();
    }

    public Observable<DefaultResponse<LiveRecommendResultModel>> getLiveRecommend(HttpCallback<DefaultResponse<LiveRecommendResultModel>> httpCallback) {
        ReqLiveRecommendParam param = new ReqLiveRecommendParam();
        // The parameter class has no fields, so only the annotated URL and builder shape this
        // request.
        return HttpWorkerWrapper.get(param, new DefaultResponse<>(LiveRecommendResultModel.class), httpCallback, (byte) 0);
    }


    //请求登录
    @BuilderAnnotations.ApiRequest(url = "App_HOST" + "/api/user/account/code_login",
            builder = InkeDefaultURLBuilder.class)
    private static class ReqWXLoginParam extends ParamEntity {

        public String platform;

        public String secret;

        public int visitor_id;

        public String code;

        public String dev_name;

    }

    /**
     * 请求直播推荐
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST" + "/api/link/get_recommend",
            builder = InkeDefaultURLBuilder.class)
    private static class ReqLiveRecommendParam extends ParamEntity {

    }
}
