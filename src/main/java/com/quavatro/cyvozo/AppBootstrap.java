/*
 * AppLifecycle hooks for early process setup. In attachBaseContext it sets the RxJava ring buffer
 * size and initializes MechanismHelper. When FeatureSwitch is on, it also registers the two route
 * service implementations with ServiceCenter. Last, it gives WebView a data directory suffix taken
 * from the process name. onCreate starts UpdateManager for every process. After the start
 * permissions are granted, and again only behind FeatureSwitch, it releases the user and effect
 * resource managers and then preloads vehicle and intimate resources.
 */
package com.quavatro.cyvozo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.galleza.app.update.UpdateManager;
import com.cyvozo.gift.enterroom.manager.EffectFileManager;
import com.cyvozo.gift.giftwall.slider.intimate.resource.IntimateResManager;
import com.cyvozo.gift.giftwall.slider.vehicle.manager.VehicleFileManager;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.guava.GuavaSupplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.helper.FeatureSwitch;
import com.quavatro.cyvozo.mechanism.helper.MechanismHelper;
import com.quavatro.cyvozo.mechanism.route.RouteServiceImpl;
import com.quavatro.cyvozo.mechanism.route.RouteServiceImplB;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.primary.ServiceCenterInterface;
import com.quavatro.cyvozo.mechanism.servicecenter.secondary.ServiceCenterInterfaceB;
import com.quavatro.cyvozo.mechanism.user.resource.UserResourceManager;

import java.util.List;

import rx.internal.util.RxRingBuffer;

class AppBootstrap extends AppLifecycle{
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // RxJava 1 reads this property once, when RxRingBuffer is initialized. It only takes
        // effect if set before that class is first loaded, and the log line reports the size
        // actually in force.
        System.setProperty("rx.ring-buffer.size", "256");
        AppLogger.log("rx.ring-buffer.size -> " + RxRingBuffer.SIZE);

        MechanismHelper.init();

        // When FeatureSwitch is off, neither service interface is registered here.
        if(FeatureSwitch.isEnabled()) {
            //注册服务

            ServiceCenter.register(ServiceCenterInterface.class,
                    Suppliers.memoize(Suppliers.wrap(new GuavaSupplier<ServiceCenterInterface>() {
                        @Override
                        public ServiceCenterInterface get() {
                            // The constructor runs only when the registered supplier's get()
                            // reaches this inner get. How often that happens is decided by the
                            // Suppliers wrappers around it.
                            return new RouteServiceImpl();
                        }
                    })));

            ServiceCenter.register(ServiceCenterInterfaceB.class,
                    Suppliers.memoize(Suppliers.wrap(new GuavaSupplier<ServiceCenterInterfaceB>() {
                        @Override
                        public ServiceCenterInterfaceB get() {
                            return new RouteServiceImplB();
                        }
                    })));
        }
        initWebViewDataSuffix(base);

    }

    @Override
    public void onAppReady(Application app) {
        super.onAppReady(app);

        FeatureSwitch.isEnabled();


    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);

        // This runs in every process and does not depend on FeatureSwitch.
        UpdateManager.INSTANCE.init(app);


    }

    @Override
    public void onAppStartPermissionGranted() {
        super.onAppStartPermissionGranted();

        if (FeatureSwitch.isEnabled()) {
            // Both managers are released before the two preloads start.
            UserResourceManager.getInstance().release();

            EffectFileManager.getInstance().release();

            VehicleFileManager.INSTANCE.preload();

            IntimateResManager.instance.preload();
        }
    }


    @Override
    public boolean isSupported() {
        return true;
    }

        /**
         * WebView.setDataDirectorySuffix exists only from API 28 and throws once WebView is in use
         * in the process, which is why it is called at attach time. A null result from the lookup
         * fails the equals check, so no suffix is set and WebView keeps its default directory.
         */
        private void initWebViewDataSuffix(Context context) {

        if (Build.VERSION.SDK_INT >= 28) {
            // 按进程设置 WebView 数据目录后缀
            String processName = findCurrentProcessName(context);
            if (ResourceUtils.getProcessName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }

        }


    }

    /**
     * Finds the process name by matching the current pid against the running app processes. It
     * returns null for a null context, for a null process list, or when no entry matches the pid.
     */
    public String findCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfoList = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();

        if (processInfoList == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }

        return null;
    }




}
