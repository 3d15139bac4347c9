/*
 * Hooks the login module into app start-up by registering its LoginService implementation once the
 * base context is attached.
 */
package com.quavatro.cyvozo.business.login;

import android.content.Context;

import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;

/** The login module's start: registers its LoginService. */
public class LoginComponent extends AppLifecycle {

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Memoizing the supplier means LoginServiceImpl is built only on the first lookup, and
        // that same instance is returned after it.
        ServiceCenter.register(LoginService.class, Suppliers.memoize(Suppliers.wrap(LoginServiceImpl::new)));
    }
}
