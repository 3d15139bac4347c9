/*
 * Holds one ordered list of app components and drives each of them through the startup phases,
 * walking the list in the same order every time. attachAll runs attach(Context), and
 * registerLifecycleCallbacks runs preInit. onAppReady runs create and possibly the one-shot
 * delayed init, registers each component for system component callbacks and, when the feature
 * switch is on, relays login and logout. The phase loops skip components whose isEnabled() is
 * false, while onLogin, onLogout and onLoggedIn reach every component. Two static flags keep
 * onAppReady and the delayed init from repeating.
 */
package com.quavatro.cyvozo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.galleza.android.floatkit.order.FloatKitAppHelper;
import com.galleza.ssvoice.wxapi.WxApiComponent;
import com.quavatro.cyvozo.base.utils.android.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.business.commercial.CommercialAppLifecycle;
import com.quavatro.cyvozo.business.commercial.pay.PayComponent;
import com.quavatro.cyvozo.business.imchat.ImChatModule;
import com.quavatro.cyvozo.business.login.LoginComponent;
import com.quavatro.cyvozo.business.push.PushComponent;
import com.quavatro.cyvozo.business.push.PushInitComponent;
import com.quavatro.cyvozo.business.room.RoomComponent;
import com.quavatro.cyvozo.business.router.AppRouter;
import com.quavatro.cyvozo.business.user.UserModuleInit;
import com.quavatro.cyvozo.common.widget.activitytrack.ActivityTracker;
import com.quavatro.cyvozo.common.widget.floatingview.FloatingViewManager;
import com.quavatro.cyvozo.common.widget.floatingview.FloatingWindowManager;
import com.quavatro.cyvozo.common.widget.webkit.WebServiceModule;
import com.quavatro.cyvozo.conn.ConnComponent;
import com.quavatro.cyvozo.fresco.FrescoComponent;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.abtest.AbTestComponent;
import com.quavatro.cyvozo.mechanism.helper.FeatureSwitch;
import com.quavatro.cyvozo.mechanism.http.OKHttpComponent;
import com.quavatro.cyvozo.mechanism.module.ModuleComponent;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.mechanism.user.UserStateListener;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoComponent;
import com.quavatro.cyvozo.stack.StackManager;
import com.quavatro.cyvozo.storage.StorageComponent;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用组件配置中心
 */
public class ComponentCenter {

    /**
     * List order is the execution order in every phase, so a component that relies on another's
     * setup must come after it; for example RecorderLogComponent's preInit runs before
     * AppInfoComponent's. Arrays.asList gives a fixed-size list, so entries cannot be added or
     * removed.
     */
    private static final List<? extends AppLifecycle> components = Arrays.asList(
            new OKHttpComponent(),
            new RecorderLogComponent(),
            new AppInitializer(),
            new StorageComponent(),
            new SvgaThreadPoolInitializer(),
            new FrescoComponent(),
            new LegacyComponent(),
            new AppBootstrap(),
            new DefaultComponent(),
            new ServiceInfoComponent(),
            new FloatKitAppHelper(),
            new PushComponent(),
            new CommercialAppLifecycle(),
            new RoomComponent(),
            new UserModuleInit(),
            new LoginComponent(),
            new ImChatModule(),
            new WebServiceModule(),
            new PayComponent(),
            new AppRouter(),
            new ConnComponent(),
            new ModuleComponent(),
            new AppInfoComponent(),
            new AppSetupComponent(),
            new WxApiComponent(),
            new PushInitComponent(),
            new DoraemonComponent(),
            new AbTestComponent(),
            new SkinLifecycleHandler()
    );

    public static void attachAll(Context base) {
        // There is no error handling here, so an exception from one component's attach stops the
        // loop and reaches the caller.
        for (AppLifecycle component : components) {
            attachOne(base, component);
        }
    }

    private static void attachOne(Context base, AppLifecycle component) {
        if (!component.isEnabled()) return;
        component.attach(base);
    }

    /**
     * Makes runDelayedInit do its work at most once per process, even when it is called from
     * several places or threads.
     */
    private static final AtomicBoolean delayedInitDone = new AtomicBoolean(false);

    public static void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);

                // The stack counter goes up on every start and down on every stop, so it tracks
                // how many activities are currently started.
                StackManager.Companion.getInstance().increase();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                AppLogger.info("(BASE_INFO) Activity Resume: " + activity);
                // Resume and pause bracket the tracked activity and both floating managers. When
                // one activity pauses and the next resumes, the managers are paused and then
                // resumed again.
                ActivityTracker.register(activity);
                FloatingViewManager.getInstance().resume();
                FloatingWindowManager.getInstance().resume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                AppLogger.info("(BASE_INFO) Activity Pause: " + activity);
                ActivityTracker.unregister(activity);
                FloatingViewManager.getInstance().pause();
                FloatingWindowManager.getInstance().pause();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);

                StackManager.Companion.getInstance().reduce();
            }
        });
        // preInit runs after these callbacks are registered. Any lifecycle callbacks a component
        // registers in preInit, as AppInfoComponent does, are therefore invoked after these for
        // the same event.
        for (AppLifecycle component : components) {
            preInitOne(application, component);
        }
    }

    public static void onAppReady(Application application) {
        // Repeated calls do nothing. The flag is set only at the very end, so if a step below
        // throws before that, a later call runs the whole method again.
        if (ready) {
            return;
        }

        // The video SDK gets the current uid before components are created; the login listener
        // below sets it again after each login.
        SDKToolkit.setUID(String.valueOf(UserManager.getInstance().getUid()));

        for (AppLifecycle component : components) {
            // Each create is isolated: a Throwable from one component is logged with its class
            // name, and the remaining components are still created.
            try {
                createOne(application, component);
            } catch (Throwable e) {
                AppLogger.error(e, "<ComponentCenter> onAppReady [error occurs] %s", component.getClass().getSimpleName());
            }
        }

        // The delayed phase starts here only if the basic permissions are already granted.
        // Otherwise nothing here runs it, and it stays pending until runDelayedInit is called.
        if (PermissionUtils.hasPermissions(PermissionHelper.BASIC_PERMISSIONS)) {
            runDelayedInit();
        }

        for (AppLifecycle component : components) {
            // AppLifecycle is registered as component callbacks, so each enabled component
            // receives configuration changes and memory signals from the system.
            registerComponentCallbacksOne(application, component);
        }

        if (FeatureSwitch.isEnabled()) {
            //登录统一回调
            UserManager.getInstance().addUserStateListener(new UserStateListener() {
                @Override
                public void afterLogin() {
                    SDKToolkit.setUID(String.valueOf(UserManager.getInstance().getUid()));

                    for (AppLifecycle component : components) {
                        component.onLogin();
                    }
                }

                @Override
                public void afterLogout() {
                    for (AppLifecycle component : components) {
                        component.onLogout();
                    }
                }
            });
        }

        ready = true;
    }

    /**
     * A plain static flag, read and written only by onAppReady.
     */
    private static boolean ready;

    private static void preInitOne(Application application, AppLifecycle component) {
        if (!component.isEnabled()) return;
        component.preInit(application);
    }

    private static void createOne(Application application, AppLifecycle component) {
        if (!component.isEnabled()) return;
        component.create(application);
    }

    private static void registerComponentCallbacksOne(Application application, AppLifecycle component) {
        if (!component.isEnabled()) return;
        application.registerComponentCallbacks(component);
    }

    public static void runDelayedInit() {
        // compareAndSet flips the flag before the work, so only the first caller proceeds. The
        // flag is used up even when the feature switch is off, and then no component ever gets
        // delayInit.
        if (delayedInitDone.compareAndSet(false, true)) {
            if (FeatureSwitch.isEnabled()) {
                for (AppLifecycle component : components) {
                    delayInitOne(component);
                }
            }
        }
    }

    private static void delayInitOne(AppLifecycle component) {
        if (!component.isEnabled()) return;
        component.delayInit();
    }

    static void notifyComponentsLoggedIn() {
        // An empty list returns early. Unlike the phase methods, this notifies every component
        // whether or not it is enabled.
        if (CollectionUtils.isEmpty(components)) return;
        for (AppLifecycle component : components) {
            component.onLoggedIn();
        }
    }

}
