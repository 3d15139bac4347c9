/*
 * Hooks into app lifecycle to wire up the web module. On attach it registers a lazily created
 * WebService with ServiceCenter. On create it prepares cookie syncing on old Android versions.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieSyncManager;

import com.quavatro.cyvozo.base.utils.guava.Supplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebService;

/**
 * 模块初始化类
 *
 */
public class WebServiceModule extends AppLifecycle {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Memoizing means the first lookup builds the WebServiceImpl and later lookups reuse that
        // instance, assuming Guava-style memoize semantics.
        ServiceCenter.register(WebService.class, Suppliers.memoize(Suppliers.wrap(new Supplier<WebService>() {
            @Override
            public WebService get() {
                return createWebService();
            }

            public WebService createWebService() {
                return new WebServiceImpl();
            }

        })));
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        // Below API 21 CookieSyncManager has to exist before cookies are synced; newer versions
        // don't need it, and creation failures are ignored.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                CookieSyncManager.createInstance(app);
            } catch (Exception e) {
            }
        }
    }
}
