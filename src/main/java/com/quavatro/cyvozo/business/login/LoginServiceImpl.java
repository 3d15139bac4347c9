/*
 * Implements LoginService by starting login screens: the login dialog by class name, and the phone
 * login, phone verify and first-login profile screens by class. Several methods are aliases that
 * lead into login or bindPhone. Most screens start through the start helper, which adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. The class also closes login pages by
 * posting a CloseEvent on the default EventBus, and stores the signed-in user's portrait, nick and
 * message in PreferenceStore.
 */
package com.quavatro.cyvozo.business.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.ui.PhoneInfoEditActivity;
import com.quavatro.cyvozo.business.login.ui.PhoneLoginActivity;
import com.quavatro.cyvozo.business.login.ui.PhoneVerifyActivity;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.event.CloseEvent;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.servicecenter.login.model.LoginUserInfoBean;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import de.greenrobot.event.EventBus;

/** The login module's LoginService: the login dialog, the phone screens and the first-login page. */
public class LoginServiceImpl implements LoginService {

    /** The login dialog (LoginDialogActivity), named so that this service does not load it. */
    static final String LOGIN_DIALOG = "com.quavatro.cyvozo.business.login.ui.dialog.LoginDialogActivity";

    @Override
    public void login(Context context, String from) {
        // setClassName with a string starts the dialog without a class reference; the caller's
        // from value travels as the from extra.
        start(context, new Intent().setClassName(context, LOGIN_DIALOG).putExtra("from", from));
    }

    @Override
    public void openLogin(Context context, String from) {
        login(context, from);
    }

    @Override
    public void startLogin(Activity activity, String from) {
        // The dialog is started before the calling activity finishes, so the login opens as that
        // activity closes.
        login(activity, from);
        activity.finish();
    }

    @Override
    public void openPhoneLogin(Context context, String from) {
        start(context, new Intent(context, PhoneLoginActivity.class).putExtra("FROM_PHONE_LOGIN", from));
    }

    /** Binding verifies a phone for the signed-in account (PhoneVerifyActivity with its uid). */
    @Override
    public void bindPhone(Context context, String from) {
        // The uid is read from UserManager at call time and sent as the relieve_uid extra.
        start(context, new Intent(context, PhoneVerifyActivity.class)
                .putExtra("relieve_uid", UserManager.getInstance().getUid()));
    }

    @Override
    public void openPhoneBind(Context context, String from) {
        bindPhone(context, from);
    }

    @Override
    public void gotoBindPhone(Context context, String from) {
        bindPhone(context, from);
    }

    @Override
    public void onFirstLogin(Activity activity, LoginResultModel result) {
        // Started straight from the activity, so no NEW_TASK flag is needed.
        activity.startActivity(new Intent(activity, PhoneInfoEditActivity.class));
    }

    @Override
    public void finishLoginPages() {
        // Only posts the event; which pages close depends on their EventBus subscribers.
        EventBus.getDefault().post(new CloseEvent());
    }

    @Override
    public void saveLoginUserInfo(LoginUserInfoBean info) {
        // A null info writes nothing.
        if (info == null) {
            return;
        }
        PreferenceStore store = PreferenceStore.getInstance();
        store.putString("LOGIN_USER_PORTRAIT", info.getImgUrl());
        store.putString("LOGIN_USER_NICK", info.getName());
        store.putString("LOGIN_USER_MESSAGE", info.getMessage());
        // commit is called once, after all three puts.
        store.commit();
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context. An Activity context needs no flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
