/*
 * Runs the splash flow that opens the app. onCreate may finish at once; otherwise it either shows
 * the privacy dialog, whose agreement leads on, or goes straight to prepareDomain. prepareDomain
 * waits for host configuration through DomainCallback, then checks start permissions.
 * continueLaunch preloads once, and navigateNext sends the user to login, to an ad splash with a
 * skip countdown, or through goToMain to MainActivity. permissionPending blocks goToMain while a
 * permission request is open, preloaded limits preloading to one pass, and SPLASH_DURATION carries
 * the remaining countdown across pause and resume.
 */
package com.quavatro.cyvozo.business.commercial.launcher.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galleza.common.network.domain.DomainManager;
import com.galleza.common.network.domain.DomainPreparedCallback;
import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.cyvozo.gift.resource.GiftResourceManager;
import com.cyvozo.gift.util.ImageLoader;
import com.cyvozo.gift.resource.GiftResourceManager;
import com.quavatro.cyvozo.AutoTrackComponent;
import com.quavatro.cyvozo.ComponentCenter;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.alert.AlertCenter;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.business.audio.club.DialogShower;
import com.quavatro.cyvozo.business.link.LinkParser;
import com.quavatro.cyvozo.business.commercial.launcher.privacy.PrivacyDialog;
import com.quavatro.cyvozo.business.commercial.launcher.privacy.PrivacyPrefs;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.business.user.account.model.UserNotifyModelImpl;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowManager;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.util.AppFlags;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.common.storage.StorageUtils;
import com.quavatro.cyvozo.state.AppRuntimeState;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.url.UrlChecker;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.config.AppStartManager;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.mechanism.helper.StartupHelper;
import com.quavatro.cyvozo.mechanism.http.DeviceInfoManager;
import com.quavatro.cyvozo.mechanism.http.HttpPreloader;
import com.quavatro.cyvozo.mechanism.log.StartupTrackers;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackScreenClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackScreenShow;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.tracker.Trackers;
import com.microquation.linkedme.android.LinkedME;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

@ActivityConfig(fullScreen = true)
public class CyvozoLauncher extends CyvoZoBaseActivity implements View.OnClickListener, PermissionUtils.PermissionCallback, PrivacyDialog.DialogChildViewListener {

    /**
     * 展现闪屏时间
     */
    private long SPLASH_DURATION = 5200L;

    /**
     * Posted work such as the ad-image update is dropped by removeCallbacksAndMessages in finish,
     * onDestroy, the click handlers and prepareDomain's waiting path, so it does not run after the
     * launcher leaves.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private CountDownTimer skipTimer;
    private ImageView flashImage;
    private ImageView adImage;
    private HomeBannerItemModel bannerItem;
    private Button skipButton;
    /**
     * 第一次进来检查通知开关接口订阅
     */
    private Subscription bannerSubscription;
    public static boolean firstLaunch = true;
    public static boolean privacyAgreed = false;
    /**
     * Set to the click time when the flash image is tapped. It is static, so it outlives this
     * activity instance.
     */
    public static long lastFlashClickTime = 0;
    private PrivacyDialog privacyDialog;
    private View privacyView;
    /**
     * True from the moment start permissions are requested until either permission callback
     * arrives. While it is true, goToMain returns without navigating.
     */
    private boolean permissionPending = false;
    /**
     * Set after the first full pass of continueLaunch, so a later call skips preloading and only
     * navigates.
     */
    private boolean preloaded = false;

    /**
     * Waits on the domain manager. It holds the launcher weakly so a pending callback does not
     * keep a finished launcher alive, and it ignores readiness once the launcher is gone or
     * finishing.
     */
    private static class DomainCallback implements DomainPreparedCallback{

        private final WeakReference<CyvozoLauncher> launcherRef;

        DomainCallback(CyvozoLauncher launcher) {
            launcherRef = new WeakReference<>(launcher);
        }

        public void onDomainReady() {
            if (launcherRef.get() != null && !launcherRef.get().isFinishing()){
                CyvozoLauncher launcher = launcherRef.get();
                ComponentCenter.onAppReady(launcher.getApplication());
                launcher.checkPermissionsThenStart();
            }
        }

        /**
         * Any failure, whether on the first preparation or not, shows a poor-network toast and
         * exits the whole app.
         */
        public void onDomainError(Throwable throwable, boolean firstPrepare) {
            Log.e("CyvozoLauncher", "获取HOST配置失败：", throwable);
            ToastDispatcher.show("网络环境较差，请稍后再试");
            com.blankj.utilcode.util.AppUtils.exitApp();
        }

        @Override
        public void onPrepared(boolean success, boolean firstPrepare) {
            if (success){
                onDomainReady();
            } else {
                // A failed preparation reports no cause, so an empty Throwable is built only for
                // the error log.
                onDomainError(new Throwable(""), firstPrepare);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppRuntimeState.launcherCreated = true;
        BuglyLog.i("CyvozoLauncher", "[launcher ] onCreate");
        // 模拟器
        if (AppConfig.isEmulator) {
            BuglyLog.i("CyvozoLauncher", "[launcher ] finish because isEmulator");
            finish();
            return;
        }

        // home键 直接启动finish
        if (!isTaskRoot()) {
            // When the launcher icon is tapped while the app's task already exists, a new launcher
            // lands on top of that task. Finishing it brings the existing task back instead of
            // restarting the start flow.
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        setContentView(R.layout.launcher);

        skipButton = findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(this);

        adImage = findViewById(R.id.iv_activity_ad);
        adImage.setOnClickListener(this);

        flashImage = findViewById(R.id.img_flash);
        privacyView = findViewById(R.id.img_privacy);
        privacyView.setVisibility(View.GONE);

        // Until the privacy agreement is saved, only a background image and the privacy view show,
        // ad clicks are off, and nothing else starts. onAgree later resumes the flow at
        // prepareDomain.
        if (!PrivacyPrefs.PrivacyAgreement.isAgreed()){
            adImage.setImageResource(R.drawable.audio_bg);
            adImage.setVisibility(View.VISIBLE);
            adImage.setOnClickListener(null);
            privacyView.setVisibility(View.VISIBLE);

            showPrivacyDialog();
        } else {
            prepareDomain();
        }

    }

    /**
     * If no domain is ready, pending handler messages are cleared and the permission check waits
     * for DomainCallback. Otherwise the check is posted to the decor view, so it runs later on the
     * main thread, after this method returns.
     */
    private void prepareDomain() {
        if (!DomainManager.getInstance().domainAvailable()) {
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            DomainManager.getInstance().setPrepareCallback(new DomainCallback(this));
        } else {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    checkPermissionsThenStart();
                }
            });
        }
        DomainManager.getInstance().stopRefreshDomain();
        DomainManager.getInstance().startRefreshDomain();
        AlertCenter.INSTANCE.init();
    }

    /**
     * 权限检查，继续启动流程
     */
    private void checkPermissionsThenStart() {
        // With every start permission held, launch goes on at once. Otherwise only the denied ones
        // are requested, with request code 100, and launch resumes in onPermissionsGranted or
        // onPermissionsDenied.
        if (PermissionHelper.hasStartPermissions()) {
            continueLaunch();
        } else {
            String[] mPerms = PermissionHelper.getDeniedPermissions(this, PermissionHelper.START_PERMISSIONS);
            if (mPerms != null && mPerms.length > 0) {
                permissionPending = true;
                BuglyLog.i("CyvozoLauncher", "[launcher ] request Permission: " + Arrays.toString(mPerms));
                PermissionUtils.requestPermissions(this, ResourceUtils.getString(R.string.apply_for_permission), 100, mPerms);
            }
        }
    }

    /**
     * When the launch URI was handled as a zmxy link, the launcher finishes here. Preload failures
     * are caught and only logged, so navigation still happens, and the time taken goes to the
     * startup log.
     */
    private void continueLaunch() {
        if (!goToMainIfZmxy()) {
            finish();
            return;
        }
        BuglyLog.i("CyvozoLauncher", "[launcher] afterHasStartPermission");
        LinkedME.getInstance().setPrivacyStatus(true);

        StartupHelper.initAfterPermission();
        DeviceInfoManager.getInstance().load();
        AutoTrackComponent.refreshAutoTrackUrls();
        // On a repeat call, for example after a permission callback, the SDK setup above runs
        // again but preloading is skipped.
        if (preloaded) {
            navigateNext();
            return;
        }
        long time = System.currentTimeMillis();
        // 礼物商店预加载
        try {
            GiftResourceManager.getInstance().preload();
            //粉丝列表
            refreshFollowList();

            //加载消息通知开关
            loadNotifySwitch();
            //礼物缓存预加载
            GiftResourceManager.getInstance().preload();
            if (!AppFlags.skipHttpPreload) {
                new HttpPreloader().preload();
            }
        } catch (Exception e) {
            AppLogger.error("[launcher ] preload failed: " + Log.getStackTraceString(e));
        }
        long duration = System.currentTimeMillis() - time;
        BuglyLog.i("CyvozoLauncher", "[launcher] preloadData cost: " + duration + "ms");
        // track
        if (AppStartManager.versionChanged) {
            StartupTrackers.sendInstallTrack();
        }

        // preloaded is set only after navigateNext returns, so it marks a pass that reached
        // navigation.
        navigateNext();
        preloaded = true;
    }

    /**
     * 查看是否开启消息通知
     */
    private void loadNotifySwitch() {
        // Requests the notification switch only while this preference is false, which is also the
        // default when it was never written. The subscription is kept so onDestroy can cancel it.
        boolean sliding_scene = PreferenceStore.getInstance().getBoolean("FIRST_IN_VIDEO_PLAY_UP_DOWN_SLIDE_GUIDE", false);
        if (!sliding_scene) {//只在第一次进来请求
            bannerSubscription = UserNotifyModelImpl.notifySwitch("on").subscribe(followingSwitchAction);
        }
    }

    /**
     * 刷新粉丝列表
     */
    private void refreshFollowList() {
        if (UserManager.getInstance().isLogin()) {
            FollowManager.getInstance().refresh();
        }
    }

    /**
     * Commits LAUNCHER_REQ_FOLLOWING_SWITCH = true only when the response succeeded, carried data
     * and has dm_error 0. Any other response leaves the preference unchanged.
     */
    private Action1<HttpResponse<BaseModel>> followingSwitchAction = new Action1<HttpResponse<BaseModel>>() {
        @Override
        public void call(HttpResponse<BaseModel> response) {
            onResponse(response);
        }


        public void onResponse(HttpResponse<BaseModel> response) {
            if (!response.isSuccess) {
                return;
            }

            BaseModel base = response.getData();
            if (null != base) {
                if (base.dm_error == 0) {
                    PreferenceStore.getInstance().putBoolean("LAUNCHER_REQ_FOLLOWING_SWITCH", true);
                    PreferenceStore.getInstance().commit();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (!PrivacyPrefs.PrivacyAgreement.isAgreed()){
        }
        // onPause cancelled the splash countdown: a new timer goes on from the time that is left.
        if (skipTimer != null) {
            startSkipCountdown();
        }
    }

    /**
     * 跳过倒计时
     */
    private void startSkipCountdown() {
        // Ticks every second from the current SPLASH_DURATION. The label shows whole seconds
        // rounded down: 5200 ms shows 5 and 999 ms shows 0. When time runs out, goToMain is called
        // with no ad link.
        skipTimer = new CountDownTimer(SPLASH_DURATION, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                SPLASH_DURATION = millisUntilFinished;
                skipButton.setText(String.format("跳过 %s", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                skipButton.setText("跳过 0");
                goToMain("");
            }
        };

        if (adImage != null) {
            skipTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which builds a fresh timer from the remaining time.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // The handler, subscription and timer are stopped before the parent teardown, so none of
        // them calls back into a destroyed activity. The flash image's bitmap is released
        // afterwards.
        mainHandler.removeCallbacksAndMessages(null);
        if (bannerSubscription != null) bannerSubscription.unsubscribe();
        if (skipTimer != null) skipTimer.cancel();
        super.onDestroy();
        recycleImageView(flashImage);
        releaseResources();
    }

    @Override
    public void finish() {
        // Clearing the handler here covers every exit, since navigation, cancel and the early
        // exits all go through finish.
        mainHandler.removeCallbacksAndMessages(null);
        super.finish();
    }

    /**
     * 跳转到下一个界面，如果需要登录就登录，否则直接到主页
     */
    private void navigateNext() {
        // Login comes before the ad: the login flow starts and the launcher closes.
        if (UserManager.getInstance().needLogin()) {
            // 如果有未登录用户信息
            ServiceCenter.get(LoginService.class).startLogin(this, "launcher");
            finish();
            return;
        }

        bannerItem = HomeBannerItemModel.getBannerItem("open_screen_info");
        Intent intent = getIntent();
        Uri uri = null;
        if (intent != null) {
            uri = getIntent().getData();
        }
        // The ad splash shows only when an open-screen banner exists and the launch carries no
        // data URI. Deep-link launches go straight to main.
        if (bannerItem != null && (intent == null || uri == null)) {
            String url = bannerItem.pic;
            if (!TextUtils.isEmpty(bannerItem.launcher_ad_file) && new File(bannerItem.launcher_ad_file).exists()) {
                url = "file://" + bannerItem.launcher_ad_file;
            }
            ImageLoader.load(url, 0, (requestId, bitmap) -> CyvozoLauncher.this.onAdImageLoaded(requestId, bitmap));
            // 显示跳过按钮
            skipButton.setVisibility(View.VISIBLE);
            // Reuses a timer that was already built; otherwise it builds and starts one.
            if (skipTimer != null) {
                skipTimer.start();
            } else {
                startSkipCountdown();
            }
        } else {
            goToMain("");
        }
    }

    /**
     * 广告加载完成
     */
    private void onAdImageLoaded(int requestId, final Bitmap bitmap) {
        // The loader callback moves onto the main looper before touching views, and posting
        // through mainHandler also lets finish drop it. Only a valid bitmap replaces the flash
        // image and is tracked as a shown ad, by banner id.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ImageLoader.isValid(bitmap)) {
                    flashImage.setVisibility(View.GONE);
                    adImage.setVisibility(View.VISIBLE);
                    adImage.setImageBitmap(bitmap);
                    // 广告展现kpi统计
                    TrackScreenShow screenShow = new TrackScreenShow();
                    screenShow.act_id = "" + bannerItem.id;
                    Trackers.getInstance().sendTrackData(screenShow);
                }
            }
        });
    }

    private void goToMain(String urlAd) {
        BuglyLog.i("CyvozoLauncher", "[launcher ] 跳转到MainActivity: " + urlAd);
        // While a permission request is open, no navigation happens, and a countdown end or click
        // arriving then does nothing.
        if (permissionPending) {
            return;
        }

        // The launch intent is reused, so its data and extras pass on to MainActivity. The ad link
        // travels in clickurl and is empty when there is none.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }

        intent.setClass(this, MainActivity.class);
        intent.putExtra("clickurl", urlAd);
        DMGT.launchIntent(this, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        String adLink = "";
        switch (v.getId()) {
            case R.id.iv_activity_ad:
                // 点击跳转广告连接
                if (skipTimer != null) skipTimer.cancel();
                mainHandler.removeCallbacksAndMessages(null);
                // An ad click sends a click track with the banner id and opens main with the
                // banner's jump URL. With no banner, the link stays empty.
                HomeBannerItemModel adItem = bannerItem;
                if (adItem != null) {
                    adLink = adItem.jmp_url;
                    // 广告点击kpi统计
                    TrackScreenClick click = new TrackScreenClick();
                    click.act_id = "" + bannerItem.id;
                    Trackers.getInstance().sendTrackData(click);
                }
                goToMain(adLink);
                break;
            case R.id.btn_skip:
                if (skipTimer != null) skipTimer.cancel();
                mainHandler.removeCallbacksAndMessages(null);
                goToMain(adLink);
                break;
            // A flash tap turns off further flash clicks and records the tap time without
            // navigating.
            case R.id.img_flash:
                flashImage.setClickable(false);
                mainHandler.removeCallbacksAndMessages(null);
                lastFlashClickTime = System.currentTimeMillis();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Exceptions from the permission helper are only printed, so they do not crash the
            // launcher.
            PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        // Launch goes on only when every start permission is now held; a partial grant does
        // nothing here.
        if (PermissionUtils.hasPermissions(PermissionHelper.START_PERMISSIONS)) {
            permissionPending = false;
            ComponentCenter.runDelayedInit();
            StorageUtils.createDirs();
            continueLaunch();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        // Launch continues even without the permissions, running the same delayed init and
        // directory setup as the granted path.
        permissionPending = false;
        ComponentCenter.runDelayedInit();
        StorageUtils.createDirs();
        continueLaunch();
    }

    /**
     * Drops the image reference of an ImageView so the view no longer holds its bitmap. Other view
     * types and null are ignored.
     */
    public void recycleImageView(View imageView) {
        if (imageView == null) {
            return;
        }
        if (imageView instanceof ImageView) {
            ((ImageView) imageView).setImageBitmap(null);
        }

    }

    public void releaseResources() {
    }

    /**
     * 免押履约
     *
     * @return 是否继续启动流程
     */
    private boolean goToMainIfZmxy() {
        // Returns true (keep launching) when there is no intent, no data URI, an invalid URL, or a
        // pname other than zmxy, compared ignoring case. For a zmxy link it opens the zmxy helper
        // when that helper accepts the URL, and returns false either way, so continueLaunch
        // finishes the launcher. For example, a link with pname=ZMXY returns false.
        Intent intent = getIntent();
        if (intent == null) {
            return true;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return true;
        }

        String url = uri.toString();
        if (!UrlChecker.isValid(url)) {
            return true;
        }

        // pname is read from the parsed link, not the raw one.
        Uri parseUri = LinkParser.parse(url);
        String pName = parseUri.getQueryParameter("pname");
        if (!"zmxy".equalsIgnoreCase(pName)) {
            return true;
        }

        //支付宝芝麻免押履约
        if (zmxy.auth.sdk.helper.impl.ZmxyAuthHelper.canHandle(url)) {
            zmxy.auth.sdk.helper.impl.ZmxyAuthHelper.open(ResourceUtils.getContext(), pName, parseUri, "web");
        }

        return false;
    }

    @Override
    public void onAgree() {
        // The agreement is saved and the HTTP client and lifecycle callbacks are set up before the
        // normal start resumes at prepareDomain.
        PrivacyPrefs.PrivacyAgreement.setAgreed();
        com.quavatro.cyvozo.network.http.HttpClientHelper.init(null, this);
        ComponentCenter.registerLifecycleCallbacks(getApplication());
        prepareDomain();
    }

    @Override
    public void onCancel() {
        // Refusing the privacy terms closes the launcher with nothing started.
        finish();
    }

    @Override
    public void onPrivacyLinkClick() {
        // Both agreement links open their page in the in-app web view, with long press off and the
        // same source tag.
        WebKitParam webKitParam = new WebKitParam("https://h5.app.example/about/index.html#/user_service", false, ResourceUtils.getString(R.string.app_name) + "服务协议");
        webKitParam.canLongClick = false;
        webKitParam.setFrom("from_agree_privacy");
        InKeWebActivity.openLinkNoLimit(this, webKitParam);

    }

    @Override
    public void onUserAgreementClick() {
        WebKitParam webKitParam = new WebKitParam("https://h5.app.example/about/index.html#/privacy_protocol", false, ResourceUtils.getString(R.string.login_terms_secret));
        webKitParam.canLongClick = false;
        webKitParam.setFrom("from_agree_privacy");
        InKeWebActivity.openLinkNoLimit(this, webKitParam);
    }

    private void showPrivacyDialog() {
        // The dialog is built once and reused, and it is not shown again while already visible.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(this);
            privacyDialog.setOnDialogChildViewClickListener(this);
        }
        if (privacyDialog != null && privacyDialog.isShowing()) return;
        DialogShower.show(privacyDialog);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The launch checks read getIntent, so storing the new intent lets them see a relaunch's
        // new data.
        setIntent(intent);
    }


    /** Set when a clicked notification starts the app (the launch intent then carries the push in "msg"). */
    public static boolean isFromPush = false;
}
