package com.quavatro.cyvozo.mechanism.servicecenter.login;

import android.app.Activity;
import android.content.Context;

import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.servicecenter.login.model.LoginUserInfoBean;

/** The login module's service: opens the login and phone-bind screens. {@code from} names the entry point. */
public interface LoginService {

    /** Asks the user to log in (the login dialog). */
    void login(Context context, String from);

    /** Opens the login screen. */
    void openLogin(Context context, String from);

    /** Starts the full login flow from a screen that closes behind it (launcher, expired session). */
    void startLogin(Activity activity, String from);

    /** Opens the phone-number login. */
    void openPhoneLogin(Context context, String from);

    /** Opens phone binding. */
    void bindPhone(Context context, String from);

    /** Opens phone binding. */
    void openPhoneBind(Context context, String from);

    /** Opens phone binding. */
    void gotoBindPhone(Context context, String from);

    /** Runs the first-login steps (profile completion) after an account's first login. */
    void onFirstLogin(Activity activity, LoginResultModel result);

    /** Closes every open login screen. */
    void finishLoginPages();

    /** Saves the last user's portrait, nick and message for the next login screen. */
    void saveLoginUserInfo(LoginUserInfoBean info);
}
