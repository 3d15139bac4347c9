package com.quavatro.cyvozo.business.login.model;

import com.quavatro.cyvozo.business.user.entity.UserCheckSessionResultModel;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Account requests outside the phone sign-in: signing in with a third platform's token, and
 * checking that the stored session is still valid.
 */
public final class AccountCtrl {

    private AccountCtrl() {
    }

    /** The extra text a third-party sign-in carries: the inviter and the channel, as JSON. */
    public static String buildExtra(String inviter, String channel) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("inviter", inviter);
            extra.put("channel", channel);
        } catch (JSONException ignored) {
            // put only throws for a null key
        }
        return extra.toString();
    }

    /** Signs in with the platform's ("qq") open id and access token. */
    public static Observable<LoginResponse<LoginResultModel>> loginWithThirdPlatform(String platform, String openId, String token,
                                                                                  String latitude, String longitude, String extra,
                                                                                  int platformId) {
        ThirdLoginParam param = new ThirdLoginParam();
        param.platform = platform;
        param.open_id = openId;
        param.access_token = token;
        param.latitude = latitude;
        param.longitude = longitude;
        param.extra = extra;
        param.platform_id = platformId;
        return HttpWorkerWrapper.post(param, new LoginResponse<>(LoginResultModel.class), null, (byte) 0);
    }

    /** Asks whether the session is still valid; the callback hears the answer. */
    public static Observable<HttpResponse<UserCheckSessionResultModel>> checkSession(HttpCallback<HttpResponse<UserCheckSessionResultModel>> callback,
                                                                                   String session) {
        CheckSessionParam param = new CheckSessionParam();
        param.session = session;
        return HttpWorkerWrapper.get(param, new HttpResponse<>(UserCheckSessionResultModel.class), callback, (byte) 0);
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/account/third_login", builder = InkeDefaultURLBuilder.class)
    private static class ThirdLoginParam extends ParamEntity {
        public String platform;
        public String open_id;
        public String access_token;
        public String latitude;
        public String longitude;
        public String extra;
        public int platform_id;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/account/check_session", builder = InkeDefaultURLBuilder.class)
    private static class CheckSessionParam extends ParamEntity {
        public String session;
    }
}
