/*
 * The Application class. Its static block runs before any instance exists: it installs a
 * SmartRefreshLayout header factory and footer text and calls
 * ShadowAsyncTask.optimizeAsyncTaskExecutor. attachBaseContext initializes MMKV, installs Rx
 * schedulers and ResourceUtils, then lets ComponentCenter attach every component. onCreate
 * configures DomainManager, installs a default EventBus when FeatureSwitch is on, and returns
 * early if the privacy agreement is not accepted. Otherwise it initializes HTTP, registers
 * component lifecycle callbacks, and calls onAppReady only if a domain is already available.
 */
package com.quavatro.cyvozo;

import android.content.Context;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowAsyncTask;
import com.galleza.common.network.domain.DomainConfig;
import com.galleza.common.network.domain.DomainManager;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.base.utils.rx.RxSchedulerSetup;
import com.quavatro.cyvozo.business.commercial.launcher.privacy.PrivacyPrefs;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.widget.view.InkeSmartRefreshHeader;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.helper.FeatureSwitch;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHostsNetMoni;
import com.quavatro.cyvozo.network.http.HttpClientHelper;
import com.quavatro.cyvozo.tracker.Trackers;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.mmkv.MMKV;

public class InKeApplication extends BaseInkeApplication {

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new InkeSmartRefreshHeader(context);
            }
        });

        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = "大神已被你看完了~";
        ShadowAsyncTask.optimizeAsyncTaskExecutor();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MMKV is initialized before the component attach hooks below run.
        MMKV.initialize(base);

        // Any exception from installing the schedulers is swallowed, so attach still continues
        // with ResourceUtils and ComponentCenter.
        try {
            RxSchedulerSetup.installSchedulers();
        } catch (Exception e) {

        }
        // 初始化上下文
        ResourceUtils.init((Context) this);
        // Runs after ResourceUtils.init, so component attach hooks, such as one reading
        // ResourceUtils.getProcessName, find it initialized.
        ComponentCenter.attachAll(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        ChannelManager.setChannelOverride(true);

        // Development mode and logging both follow ChannelManager.isTestServer(). Every domain
        // request result is passed to reportHostNetMonitor.
        DomainConfig domainConfig = new DomainConfig.Builder()
                .addParam("key", "ssswitch")
                .setApiPath("/api/appconfig/get_raw")
                .setDomains("203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4")
                .setDevelopEnv(ChannelManager.isTestServer())
                .setLoggable(ChannelManager.isTestServer())
                .setRequestCallback(InKeApplication::reportHostNetMonitor)
                .build();

        DomainManager.getInstance().init(this, domainConfig);

        if (FeatureSwitch.isEnabled()) {
            // With greenrobot EventBus, installDefaultEventBus works only once, before
            // EventBus.getDefault() is first used, so it has to run early in onCreate.
            de.greenrobot.event.EventBus.builder()
                    .logSubscriberExceptions(true)
                    .logNoSubscriberMessages(false)
                    .executorService(ThreadPools.executorSupplier.get())
                    .installDefaultEventBus();
        }

        // 未同意隐私协议时不初始化网络和组件
        if (!PrivacyPrefs.PrivacyAgreement.isAgreed()) {
            // The watchdog kill runs on both paths, here before the early return and again at the
            // end of onCreate.
            com.didiglobal.booster.instrument.FinalizerWatchdogDaemonKiller.kill();
            return;
        }

        HttpClientHelper.init(null, this);
        ComponentCenter.registerLifecycleCallbacks(this);

        // When no domain is available yet, onCreate does not call onAppReady.
        if (DomainManager.getInstance().domainAvailable()) {
            AppLogger.log("secretUrl：*********ComponentCenter.onAppReady********");
            ComponentCenter.onAppReady(this);
        }


        com.didiglobal.booster.instrument.FinalizerWatchdogDaemonKiller.kill();

    }

    /**
     * Drops reports with a null or empty ip. A call with ip set, resp 200 and time 150 becomes a
     * record with statusCode 200 and duration 150. It is sent at once if Trackers already has a
     * config; otherwise it is queued in TrackHostQueue.
     */
    private static void reportHostNetMonitor(String ip, int resp,
                                             long time, String error) {

        if (TextUtils.isEmpty(ip)) {
            return;
        }

        TrackHostsNetMoni trackHostsNetMoni = new TrackHostsNetMoni();
        trackHostsNetMoni.duration = time;
        trackHostsNetMoni.statusCode = resp;
        trackHostsNetMoni.ip = ip;
        if(Trackers.getInstance().getTrackerConfig()!=null){
            Trackers.getInstance().sendTrackData(trackHostsNetMoni);
        }else{
            TrackHostQueue.INSTANCE.enqueue(trackHostsNetMoni);
        }

    }



    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);


    }

    @Override
    public void onTerminate() {
        // Components are notified through ComponentCenter before super.onTerminate, and
        // ClipboardUtil is released after it.
        ComponentCenter.notifyComponentsLoggedIn();
        super.onTerminate();
        // 程序终止的时候执行
        ClipboardUtil.release();


    }

}
