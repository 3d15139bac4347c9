/*
 * Keeps one AutoTrackConfig for the auto-tracking library. onCreate fills it with a user or device
 * id, channel values, device and anti-fraud ids and two URLs from ServiceInfoManager, then calls
 * initAutoTrack. On login, logout and permission grant, the same object gets fresh URLs and uid
 * and is pushed through refreshAutoTrackConfig, but only while DomainManager reports a domain
 * available. The static refreshAutoTrackUrls works on the config held by AutoTrackManager instead,
 * so outside callers can use it without an instance.
 */
package com.quavatro.cyvozo;

import android.app.Application;
import android.text.TextUtils;

import com.galleza.common.network.domain.DomainManager;
import com.quavatro.cyvozo.autotrack.AutoTrackConfig;
import com.quavatro.cyvozo.autotrack.AutoTrackConstants;
import com.quavatro.cyvozo.autotrack.AutoTrackManager;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.antifraud.AntiFraudManager;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.http.DeviceInfoManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

public class AutoTrackComponent extends AppLifecycle {
    /**
     * Created once in the constructor and changed in place by initAutoTrack and refreshTrackUid.
     * The same instance is passed to AutoTrackManager on each init or refresh.
     */
    AutoTrackConfig autoTrackConfig;

    public AutoTrackComponent() {
        autoTrackConfig = new AutoTrackConfig();

    }



    @Override
    public void onAppReady(Application app) {
        super.onAppReady(app);
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        initAutoTrack(app);
    }

    private void initAutoTrack(Application app) {

        autoTrackConfig.appid = "YOUR_APP_ID";
        autoTrackConfig.appToken = "YOUR_APP_TOKEN";
        autoTrackConfig.userToken = "YOUR_USER_TOKEN";
        autoTrackConfig.biz = "ss";

        // The uid depends on login state at onCreate time and is only recomputed by
        // refreshTrackUid.
        autoTrackConfig.uid = resolveTrackUid();
        autoTrackConfig.cv = ChannelManager.getClientVersion();
        autoTrackConfig.lc = ChannelManager.getLicenceId();
        autoTrackConfig.cc = ChannelManager.getChannelCode();
        autoTrackConfig.devi = DeviceInfoManager.getInstance().getDeviceId();
        autoTrackConfig.smid = AntiFraudManager.getInstance().getSmid();

        // getUrl receives a path beginning with App_HOST. refreshAutoTrackUrls later treats a
        // result that still contains App_HOST as not yet resolved.
        autoTrackConfig.configUrl = ServiceInfoManager.getInstance().getUrl("App_HOST/bigdata/auto_upload_event");
        autoTrackConfig.uploadUrl = ServiceInfoManager.getInstance().getUrl("App_HOST/log/upload");

        autoTrackConfig.debuggable = false;

        AutoTrackManager.getInstance().initAutoTrack(app, autoTrackConfig);

        AppLogger.log("AutoTrackComponent initAutoTrack");

    }

    /**
     * When the user is logged out, the device id is the tracking uid. Otherwise the numeric uid is
     * turned into text, so uid 12345 becomes "12345".
     */
    private String resolveTrackUid(){
        if(!UserManager.getInstance().isLogin()) {
            return DeviceInfoManager.getInstance().getDeviceId();
        }

        return String.valueOf(UserManager.getInstance().getUid());
    }

    private void refreshTrackUid(){
        // Returns before changing the config when no domain is available. In that case the uid and
        // URLs keep their old values until a later login, logout or permission callback finds a
        // domain.
        if(!DomainManager.getInstance().domainAvailable()) {
            AppLogger.log("AutoTrackComponent modifyUid:域名没初始化");
            return;
        }
        AppLogger.log("AutoTrackComponent modifyUid:域名有初始化");

        autoTrackConfig.configUrl = ServiceInfoManager.getInstance().getUrl("App_HOST/bigdata/auto_upload_event");
        autoTrackConfig.uploadUrl = ServiceInfoManager.getInstance().getUrl("App_HOST/log/upload");
        autoTrackConfig.uid =  resolveTrackUid();
        AppLogger.log("AutoTrackComponent uid:" + autoTrackConfig.uid);
        if(DomainManager.getInstance().domainAvailable()){
            AutoTrackManager.getInstance().refreshAutoTrackConfig(autoTrackConfig);
        }
    }

    @Override
    public void onLogin() {
        super.onLogin();
        AppLogger.log("AutoTrackComponent onLogin");
        refreshTrackUid();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        AppLogger.log("AutoTrackComponent onLogout");
        refreshTrackUid();
    }

    @Override
    public void onAppStartPermissionGranted() {
        super.onAppStartPermissionGranted();
        AppLogger.log("AutoTrackComponent onAppStartPermissionGranted");
        refreshTrackUid();
    }

    /**
     * Returns at once when AutoTrackManager has no config yet, for example before initAutoTrack
     * has run.
     */
    public static void refreshAutoTrackUrls(){
        AutoTrackConfig autoTrackConfig = AutoTrackManager.getInstance().getAutoTrackConfig();
        if(autoTrackConfig==null){
            return;
        }
        // Without an available domain, the URLs keep their previous values. The check below then
        // decides whether anything is pushed: an empty configUrl, or one still containing
        // App_HOST, skips the refresh.
        if(DomainManager.getInstance().domainAvailable()) {
            AppLogger.log("AutoTrackComponent modifyUid:域名有初始化");
            autoTrackConfig.configUrl = ServiceInfoManager.getInstance().getUrl("App_HOST/bigdata/auto_upload_event");
            autoTrackConfig.uploadUrl = ServiceInfoManager.getInstance().getUrl("App_HOST/log/upload");
        }
        // 仅在地址已解析出真实域名时刷新配置
        if(!TextUtils.isEmpty(autoTrackConfig.configUrl) && !autoTrackConfig.configUrl.contains("App_HOST")){
            // Besides pushing the config, this branch re-reads the smid and copies uploadUrl into
            // the static AutoTrackConstants.AUTO_TRACK_UPLOAD_URL.
            autoTrackConfig.smid = AntiFraudManager.getInstance().getSmid();
            AutoTrackConstants.AUTO_TRACK_UPLOAD_URL = autoTrackConfig.uploadUrl;
            AutoTrackManager.getInstance().refreshAutoTrackConfig(autoTrackConfig);
        }
    }


}
