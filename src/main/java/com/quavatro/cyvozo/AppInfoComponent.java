/*
 * Writes a fixed block of build and device details to the app log when preInit runs, then keeps
 * watching the app for the rest of the process. Activity lifecycle callbacks log every transition
 * and share one started-activity count. The count's edges become FOREGROUND and BACKGROUND events
 * posted on the default EventBus. A periodic task on the IO scheduler logs thread, memory, network
 * and user state.
 */
package com.quavatro.cyvozo;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.quavatro.cyvozo.base.utils.android.ActivityLifecycleAdapter;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.event.AppStatusEvent;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import de.greenrobot.event.EventBus;

import rx.functions.Action0;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用基本信息输出组件
 *
 */
public class AppInfoComponent extends AppLifecycle {

    @Override
    public void preInit(Application application) {
        super.preInit(application);

        AppLogger.info("--------APP START----------");
        AppLogger.info("(BASE_INFO) APP VERSION CODE: 2001");
        AppLogger.info("(BASE_INFO) APP VERSION NAME: 2.0.01");
        AppLogger.info("(BASE_INFO) APP ENV, isTest: " + ChannelManager.isTestServer());

        AppLogger.info("(BASE_INFO) Processor count: " + Runtime.getRuntime().availableProcessors());

        AppLogger.info("(BASE_INFO) Device Brand: " + Build.BRAND);
        AppLogger.info("(BASE_INFO) Device Sdk Version: " + Build.VERSION.SDK_INT);
        AppLogger.info("(BASE_INFO) Device Display: " + Build.DISPLAY);
        AppLogger.info("(BASE_INFO) Device Manufacture: " + Build.MANUFACTURER);
        AppLogger.info("(BASE_INFO) Device Model: " + Build.MODEL);
        AppLogger.info("(BASE_INFO) Device Serial: " + Build.SERIAL);
        // SUPPORTED_ABIS exists only from API 21 (Lollipop), so older devices skip this line
        // instead of touching the missing field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppLogger.info("(BASE_INFO) Device Supported ABI: " + Arrays.toString(Build.SUPPORTED_ABIS));
        }

        // Counts activities that are between onStart and onStop across the whole app, and is
        // shared by the two callbacks below. Only the transitions 0→1 and 1→0 produce events.
        final AtomicInteger startedActivities = new AtomicInteger(0);

        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                AppLogger.info("(BASE_INFO) Activity Create: " + activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                AppLogger.info("(BASE_INFO) Activity Start: " + activity);
                // Example: launching the app takes the count from 0 to 1 and posts FOREGROUND.
                // Opening a second activity makes it 2 and posts nothing, because the new activity
                // starts before the old one stops.
                final int num = startedActivities.incrementAndGet();
                if (num == 1) {
                    AppLogger.info("(BASE_INFO) Activity become foreground." + num);
                    EventBus.getDefault().post(new AppStatusEvent(AppStatusEvent.Status.FOREGROUND));
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                AppLogger.info("(BASE_INFO) Activity Resume: " + activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                AppLogger.info("(BASE_INFO) Activity Pause: " + activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                AppLogger.info("(BASE_INFO) Activity Stop: " + activity);
                final int num = startedActivities.decrementAndGet();
                // Background is reported only when the last started activity stops. Switching
                // between two activities goes 1→2→1 and never reaches 0, so no BACKGROUND is
                // posted in between.
                if (num == 0) {
                    AppLogger.info("(BASE_INFO) Activity become background." + num);
                    EventBus.getDefault().post(new AppStatusEvent(AppStatusEvent.Status.BACKGROUND));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                super.onActivitySaveInstanceState(activity, outState);
                AppLogger.info("(BASE_INFO) Activity onSaveInstance: " + activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                AppLogger.info("(BASE_INFO) Activity Destroy: " + activity);
            }
        });


        // The first dump comes after 10 seconds, then one every 30 seconds on the IO scheduler.
        // The returned handle is not kept, so nothing here ever cancels the task.
        RxExecutors.Io.schedulePeriodically((Action0) () -> dumpRuntimeInfo(), 10, 30, TimeUnit.SECONDS);
    }


    private static void dumpRuntimeInfo() {
        AppLogger.info("--------DUMP RUNTIME INFO---------");

        AppLogger.info("(RUNTIME) thread active count: " + Thread.activeCount());

        // Runtime figures are in bytes and describe the Java heap: total is the heap currently
        // reserved, free is the unused part of it, and max is the ceiling the heap may grow to.
        AppLogger.info("(RUNTIME) free memory: " + Runtime.getRuntime().freeMemory());
        AppLogger.info("(RUNTIME) max memory: " + Runtime.getRuntime().maxMemory());
        AppLogger.info("(RUNTIME) total memory: " + Runtime.getRuntime().totalMemory());

        AppLogger.info("(RUNTIME) network isConnected: " + Networks.isConnected());
        AppLogger.info("(RUNTIME) network isAvailable: " + Networks.isAvailable());
        AppLogger.info("(RUNTIME) network isRoaming: " + Networks.isRoaming());
        AppLogger.info("(RUNTIME) network type: " + Networks.getNetworkType());

        // Login state and uid are read at each dump, so successive dumps show them as they change
        // during the session.
        AppLogger.info("(RUNTIME) user isLogin: " + UserManager.getInstance().isLogin());
        AppLogger.info("(RUNTIME) user uid: " + UserManager.getInstance().getUid());
    }


}
