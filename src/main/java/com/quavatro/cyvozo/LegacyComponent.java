/*
 * Runs the older startup logic through the three component phases. preInit, when the feature
 * switch is on, sets up in order: anti-fraud, crash reporting, the app context, server selection,
 * the video SDK, analytics, deep links and one-key login. create starts the log heartbeat.
 * delayInit, again behind the switch, starts the config fetch, reads a channel from the clipboard
 * and sends startup tracking. Server selection and the clipboard read run on the IO executor and
 * are not waited for.
 */
package com.quavatro.cyvozo;

import android.app.Application;

import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.Processes;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.login.ui.token.OneKeyLoginHelper;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.linkedme.activity.MiddleActivity;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.antifraud.AntiFraudManager;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.config.AppStartManager;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.helper.FeatureSwitch;
import com.quavatro.cyvozo.mechanism.log.LogHeartbeat;
import com.quavatro.cyvozo.mechanism.log.StartupTrackers;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.microquation.linkedme.android.LinkedME;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * 将原来的逻辑放入组件体系
 */
class LegacyComponent extends AppLifecycle {

    @Override
    public void delayInit() {
        super.delayInit();
        if (FeatureSwitch.isEnabled()) {
            initConfig();
        }
    }

    @Override
    public void preInit(Application application) {
        super.preInit(application);
        // Logged before the switch check, so the call is recorded even when the core init is
        // skipped.
        Log.e(LegacyComponent.class.getSimpleName(), "onAppCreate");
        if (FeatureSwitch.isEnabled()) {
            initCore(application);
        }
    }

    @Override
    public void create(Application application) {
        // The heartbeat starts in create whatever the feature switch says.
        super.create(application);
        //心跳上报
        LogHeartbeat.getInstance().start();
    }

    private void initCore(final Application application) {

        AntiFraudManager.getInstance().init(application);

        // Crash reporting is set up before the SDK and analytics steps, so a crash in those later
        // steps goes through the handler configured below.
        initCrashReport();
        AppContextProvider.init(application);
        // Returns at once; server selection and the launch counter run later on the IO executor.
        initFastServer();

        SDKToolkit.setAppName("ss");
        SDKToolkit.setApplicationContext(application);
        VideoEngine.loadLibraries();
        initUMeng();
        initLinkedMe();

        //一键登录sdk初始化
        OneKeyLoginHelper.initSdk(application);
    }

    private void initCrashReport() {
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(ResourceUtils.getAppContext());
        String channel = ChannelManager.getChannelCode();
        userStrategy.setAppChannel(channel);

        String processName = Processes.getProcessName();
        // Crash uploads are enabled only in the main process; a null process name counts as not
        // main.
        userStrategy.setUploadProcess(processName != null && processName.equals(ResourceUtils.getMainProcessName()));
        //在Crash处理前刷日志
        userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            /*
             * 实现 CrashHandleCallback 的 onCrashHandleStart 方法，该方法将在应用崩溃时被触发，运行在 Crash 处理前
             */
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {
                //补充错误信息
                try {
                    // Wrapped so that a failure while recording or flushing is only printed and
                    // does not block crash handling. The method is synchronized, so crashes on two
                    // threads flush one after the other.
                    com.quavatro.cyvozo.business.push.CrashInfoHelper.record(crashType, errorType, errorMessage, errorStack);
                    AppLogger.info("*****Flush Before Crash!*****");
                    Log.appenderFlush(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns whatever the base callback returns, so no extra data is added here.
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }
        });

        CrashReport.initCrashReport(ResourceUtils.getAppContext(), "YOUR_BUGLY_APP_ID", false, userStrategy);
    }

    private void initFastServer() {
        RxExecutors.Io.submit(new Runnable() {
            @Override
            public void run() {
                FastServerSelector.getInstance().initFastServer(ResourceUtils.getAppContext());
                // Runs after server selection on the same IO thread, so the launch count is set
                // only once initFastServer returns.
                initBackgroundServices();
            }
        });
    }

    /**
     * 初始化一些后台服务
     */
    private void initBackgroundServices() {
        // Sets the shared launch count to 1 each time initCore runs.
        LaunchState.launchCount.setValue(1);
    }

    private void initConfig() {
        //配置信息获取
        AppStartManager.getInstance().start();
        // The timestamp is taken right after start() returns.
        AppStartManager.lastUpdateTime = System.currentTimeMillis();
        //读取渠道信息
        loadChannel();
        try {
            // Errors from startup tracking are printed and swallowed so they do not propagate out
            // of delayInit.
            initUserTracking();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadChannel() {
        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                // The clipboard is read off the caller's thread, so clipboardChannel keeps its
                // previous value until this task finishes.
                AppConfig.clipboardChannel = ClipboardUtil.getClipboardText(ResourceUtils.getApplication());
            }
        });
    }

    /**
     * 初始化一些用户相关的信息统计
     */
    private void initUserTracking() {
        //发送启动信息
        StartupTrackers.sendStartupTrack(0);
        // Uses the uid known at delayInit time.
        CrashReport.setUserId(String.valueOf(UserManager.getInstance().getUid()));
    }

    private void initUMeng() {
        AppLogger.info("initUMeng", "initUMeng:" + ChannelManager.getChannelCode());
        UMConfigure.init(ResourceUtils.getAppContext(), "YOUR_UMENG_APP_KEY", ChannelManager.getChannelCode(), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(ResourceUtils.getAppContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    private void initLinkedMe() {
        AppLogger.debug("LinkedME_LinkPage", "initLinkedMe()");
        LinkedME.getInstance(ResourceUtils.getAppContext(), "YOUR_LINKEDME_KEY");
        LinkedME.getInstance().setImmediate(false);
        LinkedME.getInstance().setPrivacyStatus(false);
        LinkedME.getInstance().setHandleActivity(MiddleActivity.class.getName());
    }

    @Override
    public void onLogin() {
        super.onLogin();
    }
}
