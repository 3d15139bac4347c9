package com.quavatro.cyvozo.user.safety.checker;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.user.safety.SafetyCheck;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Asks the server whether an account passes the safety check (bound phone, verified real name)
 * and tells its listener the outcome (codes as in SafetyCheck.SafetyCheckListener). A failed
 * request tells nothing.
 */
public class SafetyChecker implements SafetyCheck {

    private SafetyCheckListener listener;
    private Subscription subscription;

    public void setListener(SafetyCheckListener listener) {
        this.listener = listener;
    }

    /** Checks the given user; no user (signed out) checks nothing. */
    public void check(UserModel user) {
        if (user == null) {
            return;
        }
        check(user.id);
    }

    public void check(int uid) {
        if (uid <= 0) {
            return;
        }
        cancel();
        SafetyCheckParam param = new SafetyCheckParam();
        param.uid = uid;
        subscription = HttpWorkerWrapper.get(param, new HttpResponse<>(SafetyCheckResult.class), null, (byte) 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
                        AppLogger.error("safety check failed: " + (response == null ? "no answer" : response.getErrorMessage()));
                        return;
                    }
                    SafetyCheckResult result = response.getResultEntity();
                    if (listener != null) {
                        listener.onCheckResult(result.code, result.is_verify_force);
                    }
                }, error -> AppLogger.error("safety check failed: " + error.getMessage()));
    }

    /** Stops a check under way and forgets the listener. */
    public void release() {
        cancel();
        listener = null;
    }

    private void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /** The server's answer: code 1 passed, -1 real name not verified, -2 no bound phone. */
    public static class SafetyCheckResult extends BaseModel {
        public int code;
        public boolean is_verify_force;
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/user/safety_check", withSession = true, builder = InkeDefaultURLBuilder.class)
    private static class SafetyCheckParam extends ParamEntity {
        int uid;
    }
}
