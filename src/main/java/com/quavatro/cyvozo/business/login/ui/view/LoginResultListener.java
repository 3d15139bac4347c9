package com.quavatro.cyvozo.business.login.ui.view;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.entity.account.LoginResultModel;

/**
 * What the sign-in screen hears from its presenter: a third-party sign-in's result, a failure
 * (code and message), the room to open after sign-in (null: none), and an account that must verify
 * its phone first.
 */
public interface LoginResultListener {

    void onWxLoginResult(LoginResultModel data);

    void onLoginFailed(int code, String msg);

    void onLiveRoute(LiveModel liveModel);

    void onPhoneBindRequired(LoginResultModel data);
}
