package com.quavatro.cyvozo.business.login.presenter;

import com.quavatro.cyvozo.business.login.entity.LiveRecommendResultModel;
import com.quavatro.cyvozo.business.login.model.LoginParams;
import com.quavatro.cyvozo.business.login.model.LoginResponse;
import com.quavatro.cyvozo.business.login.model.manager.LoginDataManager;
import com.quavatro.cyvozo.business.login.ui.view.LoginResultListener;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.DefaultResponse;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The sign-in screen's requests: signing in with a third party's code, and the room to open once
 * signed in. Answers reach the listener on the main thread.
 */
public class LoginPresenter {

    /** The server refuses the sign-in until the account verifies its phone. */
    private static final int PHONE_BIND_REQUIRED = 1403;

    private final LoginResultListener listener;

    public LoginPresenter(LoginResultListener listener) {
        this.listener = listener;
    }

    /** Signs in with the code the platform ("weixin", "qq") gave; secret is the request's extra. */
    public void loginWithThirdParty(String platform, String code, String secret) {
        LoginDataManager.getInstance().login(new LoginParams(platform, code, secret, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onLoginResponse)
                .doOnError(e -> listener.onLoginFailed(-1, null))
                .subscribe(new DefaultSubscriber<LoginResponse<LoginResultModel>>("LoginPresenter loginWithThirdParty"));
    }

    /** Asks which room to open after sign-in; the listener hears it, or null when none. */
    public void loadAccountInfo() {
        LoginDataManager.getInstance().getLiveRecommend(null)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onLiveRecommend)
                .doOnError(e -> listener.onLiveRoute(null))
                .subscribe(new DefaultSubscriber<DefaultResponse<LiveRecommendResultModel>>("LoginPresenter loadAccountInfo"));
    }

    private void onLoginResponse(LoginResponse<LoginResultModel> response) {
        if (response == null) {
            listener.onLoginFailed(-1, null);
            return;
        }
        LoginResultModel data = response.getData();
        if (response.getErrorCode() == 0 && data != null) {
            listener.onWxLoginResult(data);
        } else if (response.getErrorCode() == PHONE_BIND_REQUIRED) {
            listener.onPhoneBindRequired(data);
        } else {
            listener.onLoginFailed(response.getErrorCode(), response.getErrorMsg());
        }
    }

    private void onLiveRecommend(DefaultResponse<LiveRecommendResultModel> response) {
        LiveRecommendResultModel data = response != null ? response.getData() : null;
        listener.onLiveRoute(data != null ? data.live : null);
    }
}
