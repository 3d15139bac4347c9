package com.quavatro.cyvozo.business.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.utils.android.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.base.utils.guava.GuavaSupplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.business.login.ui.PhoneInfoEditActivity;
import com.quavatro.cyvozo.business.login.ui.PhoneLoginActivity;
import com.quavatro.cyvozo.business.login.ui.PhoneVerifyActivity;
import com.quavatro.cyvozo.business.login.ui.dialog.LoginDialogActivity;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.servicecenter.login.model.LoginUserInfoBean;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login module: registers the {@link LoginService} (login dialog, phone login, phone binding,
 * first-login profile) and keeps the open login pages so that a finished login closes them all.
 */
public class LoginComponent extends AppLifecycle {

    static final String PREFS = "login_user_info";

    private static final CopyOnWriteArrayList<WeakReference<Activity>> LOGIN_PAGES = new CopyOnWriteArrayList<>();

    @Override
    public void onAttach(Application application) {
        ServiceCenter.register(LoginService.class, Suppliers.memoize(Suppliers.wrap(new GuavaSupplier<LoginService>() {
            @Override
            public LoginService get() {
                return new LoginServiceImpl(application);
            }
        })));
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                if (isLoginPage(activity)) {
                    LOGIN_PAGES.add(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                for (WeakReference<Activity> ref : LOGIN_PAGES) {
                    if (ref.get() == null || ref.get() == activity) {
                        LOGIN_PAGES.remove(ref);
                    }
                }
            }
        });
    }

    static boolean isLoginPage(Activity activity) {
        return activity instanceof LoginDialogActivity || activity instanceof PhoneLoginActivity
                || activity instanceof PhoneVerifyActivity;
    }

    static final class LoginServiceImpl implements LoginService {
        private final Application application;

        LoginServiceImpl(Application application) {
            this.application = application;
        }

        @Override
        public void login(Context context, String from) {
            LoginDialogActivity.startLogin(context, from);
        }

        @Override
        public void openLogin(Context context, String from) {
            LoginDialogActivity.startLogin(context, from);
        }

        @Override
        public void startLogin(Activity activity, String from) {
            LoginDialogActivity.startLogin(activity, from);
        }

        @Override
        public void openPhoneLogin(Context context, String from) {
            Intent intent = new Intent(context, PhoneLoginActivity.class);
            intent.putExtra("FROM_PHONE_LOGIN", from);
            ActivityLauncher.start(context, intent);
        }

        @Override
        public void bindPhone(Context context, String from) {
            openPhoneBind(context, from);
        }

        @Override
        public void openPhoneBind(Context context, String from) {
            Intent intent = new Intent(context, PhoneVerifyActivity.class);
            intent.putExtra("from", from);
            ActivityLauncher.start(context, intent);
        }

        @Override
        public void gotoBindPhone(Context context, String from) {
            openPhoneBind(context, from);
        }

        @Override
        public void onFirstLogin(Activity activity, LoginResultModel result) {
            ActivityLauncher.start(activity, new Intent(activity, PhoneInfoEditActivity.class));
        }

        @Override
        public void finishLoginPages() {
            Iterator<WeakReference<Activity>> it = LOGIN_PAGES.iterator();
            while (it.hasNext()) {
                WeakReference<Activity> ref = it.next();
                Activity a = ref.get();
                if (a != null && !a.isFinishing()) {
                    a.finish();
                }
                LOGIN_PAGES.remove(ref);
            }
        }

        @Override
        public void saveLoginUserInfo(LoginUserInfoBean info) {
            if (info == null) {
                return;
            }
            application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("img_url", info.getImgUrl())
                    .putString("name", info.getName())
                    .putString("message", info.getMessage())
                    .apply();
        }
    }
}
