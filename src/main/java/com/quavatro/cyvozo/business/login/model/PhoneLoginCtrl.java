package com.quavatro.cyvozo.business.login.model;

import com.quavatro.cyvozo.business.user.account.entity.PhoneVoiceCodeModel;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.DataResponse;

import rx.Observable;

/**
 * The phone sign-in requests. The phone travels RSA-encrypted (country code and number as
 * digits, Base64); each request carries an MD5 secret of what it sends.
 */
public final class PhoneLoginCtrl {

    private PhoneLoginCtrl() {
    }

    /**
     * Asks the server to send a verification code to the phone.
     *
     * @param countryType "cn" for +86, else "other"
     * @param secret      MD5 of the phone digits
     * @param type        what the code is for ("login")
     */
    public static Observable<DataResponse<PhoneVoiceCodeModel>> requestPhoneCode(HttpCallback<DataResponse<PhoneVoiceCodeModel>> callback,
                                                                                 String rsaPhone, String countryType, String secret, String type) {
        ReqPhoneCodeParam param = new ReqPhoneCodeParam();
        param.phone = rsaPhone;
        param.country_type = countryType;
        param.secret = secret;
        param.type = type;
        return HttpWorkerWrapper.post(param, new DataResponse<>(PhoneVoiceCodeModel.class), callback, (byte) 0);
    }

    /**
     * Signs in with the code the phone received.
     *
     * @param secret MD5 of "digits#code"
     */
    public static Observable<DataResponse<LoginResultModel>> loginByPhoneCode(HttpCallback<DataResponse<LoginResultModel>> callback,
                                                                              String requestId, String rsaPhone, String code, String secret) {
        return loginByPhoneCode(callback, requestId, rsaPhone, code, secret, 0);
    }

    /** As above; a non-zero relieveUid verifies that locked account with the phone and signs it in. */
    public static Observable<DataResponse<LoginResultModel>> loginByPhoneCode(HttpCallback<DataResponse<LoginResultModel>> callback,
                                                                              String requestId, String rsaPhone, String code, String secret, int relieveUid) {
        ReqPhoneLoginParam param = new ReqPhoneLoginParam();
        param.request_id = requestId;
        param.phone = rsaPhone;
        param.code = code;
        param.secret = secret;
        param.relieve_uid = relieveUid;
        return HttpWorkerWrapper.post(param, new DataResponse<>(LoginResultModel.class), callback, (byte) 0);
    }

    /**
     * Signs in with the token of the carrier's one-key login. Emits the login result, whose
     * dm_error tells a refusal; null when no answer came.
     */
    public static Observable<LoginResultModel> loginByToken(String loginToken) {
        ReqTokenLoginParam param = new ReqTokenLoginParam();
        param.token = loginToken;
        return HttpWorkerWrapper.post(param, new DataResponse<>(LoginResultModel.class), null, (byte) 0)
                .map(DataResponse::getData);
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/account/token_login", builder = InkeDefaultURLBuilder.class)
    private static class ReqTokenLoginParam extends ParamEntity {
        public String token;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/account/phone_code", builder = InkeDefaultURLBuilder.class)
    private static class ReqPhoneCodeParam extends ParamEntity {
        public String phone;
        public String country_type;
        public String secret;
        public String type;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/account/phone_login", builder = InkeDefaultURLBuilder.class)
    private static class ReqPhoneLoginParam extends ParamEntity {
        public String request_id;
        public String phone;
        public String code;
        public String secret;
        public int relieve_uid;
    }
}
