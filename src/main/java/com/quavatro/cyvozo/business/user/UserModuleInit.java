/*
 * Wires the user module into the application lifecycle. While the base context is attached, it
 * registers memoized suppliers for UserService and BlacklistService with ServiceCenter, so they
 * can be looked up from early startup code. The suppliers build their service only when it is
 * first requested. When the application is created, it binds the login callbacks exactly once.
 */
package com.quavatro.cyvozo.business.user;

import android.app.Application;
import android.content.Context;

import com.quavatro.cyvozo.base.utils.guava.Supplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.blacklist.BlacklistServiceImpl;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.blacklist.BlacklistService;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserService;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserModuleInit extends AppLifecycle {

    /**
     * Static, so the guard covers every instance of this lifecycle class; without it, repeated
     * onApplicationCreate calls would stack duplicate login listeners.
     */
    private static final AtomicBoolean loginHookRegistered = new AtomicBoolean(false);

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        ServiceCenter.register(UserService.class,
                Suppliers.memoize(Suppliers.wrap(new Supplier<UserService>() {
                    @Override
                    public UserService get() {
                        return createUserService();
                    }

                    UserService createUserService() {
                        return UserInfoCtrl.getImpl();
                    }
                })));

        ServiceCenter.register(BlacklistService.class,
                Suppliers.memoize(Suppliers.wrap(new Supplier<BlacklistService>() {
                    @Override
                    public BlacklistService get() {
                        return createBlacklistService();
                    }

                    BlacklistService createBlacklistService() {
                        return new BlacklistServiceImpl();
                    }
                })));
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);

        // compareAndSet flips false to true atomically, so only the first caller binds callbacks,
        // even if threads race.
        if (loginHookRegistered.compareAndSet(false, true)) {
            UserEventBinder.bindLoginCallbacks();
        }
    }
}
