package com.quavatro.cyvozo.business.push.registation;

import android.text.TextUtils;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations.ApiRequest;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.push.InkePushType;

/**
 * Tells the server the push token a push service gave this phone, so that the server can push to
 * it; keeps the last token for the rest of the app.
 */
public final class RegisterManager {

    private static final String TAG = "RegisterManager";

    private static volatile String token;

    private RegisterManager() {
    }

    public static void register(String newToken, InkePushType pushType) {
        if (TextUtils.isEmpty(newToken) || pushType == null) {
            return;
        }
        token = newToken;
        RegisterTokenParam param = new RegisterTokenParam();
        param.token = newToken;
        param.channel = pushType.getName();
        HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), null, (byte) 0)
                .subscribe(response -> {
                    if (!response.isSuccess()) {
                        AppLogger.error(TAG + ": push token not registered: " + response.getErrorMessage());
                    }
                }, error -> AppLogger.error(TAG + ": push token not registered: " + error));
    }

    /** The last token a push service gave, or null before any. */
    public static String getToken() {
        return token;
    }

    @ApiRequest(urlBuilder = InkeDefaultURLBuilder.class, url = "App_HOST/api/push/register")
    static class RegisterTokenParam extends ParamEntity {
        public String token;
        public String channel;
    }
}
