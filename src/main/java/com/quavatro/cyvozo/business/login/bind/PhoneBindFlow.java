package com.quavatro.cyvozo.business.login.bind;

import android.app.Activity;

import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;

/**
 * A first sign-in by the carrier's one-key phone login: the new account fills in its profile on
 * the login part's first-login screen, which reports back with LoginPhoneBindEvent.
 */
public class PhoneBindFlow {

    private final Activity activity;
    private final LoginResultModel result;

    public PhoneBindFlow(Activity activity, LoginResultModel result) {
        this.activity = activity;
        this.result = result;
    }

    public void start() {
        ServiceCenter.get(LoginService.class).onFirstLogin(activity, result);
    }
}
