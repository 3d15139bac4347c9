/*
 * The app's main screen. onCreate registers a connectivity receiver, may finish early, then for
 * logged-in users routes launch URLs and pending push messages. It then shows pop dialogs, builds
 * MainView, passes the intent to MainPresenter, opens any room carried in the intent and fetches a
 * missing user profile. onStart flushes queued tracking data. onResume schedules LinkedME handling
 * two seconds later and starts a HomeWatcher, which onPause stops. onDestroy undoes the
 * registrations, handler tasks and alive flags.
 */
package com.quavatro.cyvozo.business.main.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.TrackHostQueue;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.link.LinkParser;
import com.quavatro.cyvozo.business.commercial.launcher.ui.CyvozoLauncher;
import com.quavatro.cyvozo.business.main.presenter.MainPresenter;
import com.quavatro.cyvozo.business.main.presenter.PopDialogManager;
import com.quavatro.cyvozo.business.main.ui.listener.TabActionListener;
import com.quavatro.cyvozo.business.main.ui.view.MainView;
import com.quavatro.cyvozo.business.main.ui.view.OpenNotifySwitchView;
import com.quavatro.cyvozo.business.order.data.OrderManager;
import com.quavatro.cyvozo.business.push.notify.NotifyPushCenter;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.manager.CurrentRoomManager;
import com.quavatro.cyvozo.business.room.ui.NetWorkStateChangeReceiver;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseShareActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.event.ConnectionStateEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.helper.HomeWatcher;
import com.quavatro.cyvozo.mechanism.log.LiveEventTracker;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHostsNetMoni;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.linkedme.LinkPageHelper;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.push.InkePushManage;
import com.quavatro.cyvozo.push.InkePushType;
import com.quavatro.cyvozo.state.MainPageState;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.callback.LMDLResultListener;
import com.microquation.linkedme.android.log.LMErrorCode;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

@ActivityConfig(immersive = true, lightStatusBar = true)
public class MainActivity extends CyvoZoBaseShareActivity
        implements View.OnClickListener, PermissionUtils.PermissionCallback, TabActionListener, SDKToolkit.LogListener {

    /**
     * Static flag: set true in onCreate after the early-finish check and false in onDestroy.
     */
    public static boolean isActive = false;

    /**
     * 注册网络状态变化的广播接收器
     */
    private NetWorkStateChangeReceiver networkReceiver;

    /**
     * 生命周期
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private MainPresenter presenter = new MainPresenter(this);
    private HomeWatcher homeWatcher;

    private boolean firstResume = true;

    /**
     * Registered in showPopDialogs and unregistered in onDestroy; onEventMainThread reads isShown.
     */
    PopDialogManager popDialogManager = new PopDialogManager(this);

    /**
     * On success, the fetched user is stored in UserManager only when the response, its data and
     * its user are all non-null; onFail does nothing.
     */
    private HttpCallback<HttpResponse<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse<UserResultModel> response) {
            saveUserInfo(response);
        }

        public void saveUserInfo(HttpResponse<UserResultModel> response) {
            if (response != null && response.getData() != null && response.getData().user != null) {
                UserResultModel data = response.getData();
                if (data != null && data.user != null) {
                    UserManager.getInstance().updateUser(data.user);
                }
            }

        }

        @Override
        public void onFail(int i, String s) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the finishOnLaunch check, so it exists even when the
        // activity finishes at once; onDestroy unregisters it either way.
        registerNetworkReceiver();
        MainPageState.setAlive(true);

        overridePendingTransition(R.anim.empyt_anim, R.anim.empyt_anim);

        // This return skips all later setup, so isActive stays false and no view is built.
        if (AppConfig.finishOnLaunch) {
            finish();
            return;
        }

        Intent intent = getIntent();
        // Launch routing and push handling run only for logged-in users. The from_oncreate extra
        // is written onto the same intent that is later passed to processIntent and
        // enterLiveFromIntent.
        if (null != intent && UserManager.getInstance().isLogin()) {
            intent.putExtra("from_oncreate", true);

            String clickUrl = intent.getStringExtra("clickurl");

            String schemeUrl = intent.getStringExtra("schemeurl");
            // If LinkParser handles the scheme URL, clickurl is left on the intent. Otherwise
            // clickurl is removed and opened with source "launcher". Without any scheme URL, it is
            // removed and opened with source "launcherBanner".
            if (!StringUtils.isEmpty(schemeUrl)) {
                if (!LinkParser.handleScheme(this, schemeUrl)) {
                    intent.removeExtra("clickurl");
                    LinkParser.openUrl(this, clickUrl, "launcher");
                }
            } else {
                intent.removeExtra("clickurl");
                LinkParser.openUrl(this, clickUrl, "launcherBanner");
            }

            // A push message is handled only when privacyAgreed is set and both the message and
            // the push type are present; the flag is then cleared so the same message is not
            // handled again.
            if (CyvozoLauncher.privacyAgreed) {
                String message = intent.getStringExtra("msg");
                InkePushType pushType = (InkePushType) intent.getSerializableExtra("pushType");

                if (pushType != null && !TextUtils.isEmpty(message)) {
                    AppLogger.logTag("BaseActivity", "接收到通知栏消息message：" + message + ", 来自" + pushType);
                    NotifyPushCenter.handleNotifyJson(this, message, NotifyPushCenter.toChannel(pushType));
                    CyvozoLauncher.privacyAgreed = false; // 消息已经使用过，避免重复触发
                }
            }
        }

        isActive = true;

        showPopDialogs();
        presenter.release();
        initContentView();
        presenter.processIntent(getIntent(), this);
        SDKToolkit.setLogListener(this);
        enterLiveFromIntent(intent);
        CurrentRoomManager.getInstance().init();

        // Asks to enable push only when system notifications are off and the local remain-config
        // flag is not set.
        if (!InkePushManage.isNotificationEnabled(this)
                && !OpenNotifySwitchView.getLocalNotifySwitchRemainConfig()) {
            presenter.showPushSwitchDialog(this);
        }

        // The profile is fetched only when no user model is cached yet; the result goes through
        // userInfoCallback.
        if (UserManager.getInstance().getUserModel() == null) {
            UserInfoCtrl.getUserInfo(userInfoCallback, UserManager.getInstance().getUid()).subscribe(new DefaultSubscriber("MyViewModelImpl getUserInfo()"));
        }

        //清理当前用户的 线下订单
        OrderManager.Companion.getInstance().getOrderDao().clearOfflineOrders();

        // The deep-link listener is installed only while LinkPageHelper holds no link properties;
        // its result is stored there, which onResume later checks.
        if (LinkPageHelper.getLinkProperties() == null) {
            Log.w("LinkedME_LinkPage", "MainActivity onCreate-linkedMe-setDeepLinkListener");
            // 用户通过这种方法来设计编写跳转逻辑
            LinkedME.getInstance().setDeepLinkListener(new LMDLResultListener() {
                @Override
                public void dlResult(Intent intent, LMErrorCode error) {
                    super.dlResult(intent, error);
                    AppLogger.log("LinkedME_LinkPage " + "LinkedMe/dlResult " + "LMLink : " + (LinkProperties.getReferredLinkProperties() != null ? LinkProperties.getReferredLinkProperties() : ""));
                    LinkPageHelper.setLinkProperties(LinkProperties.getReferredLinkProperties());
                }
            });
        }

    }

    private void showPopDialogs() {
        popDialogManager.register();
        popDialogManager.show();
    }

    /**
     * When a login event arrives and no pop dialog is showing, a safety check is requested.
     */
    public void onEventMainThread(ConnectionStateEvent event) {
        if (event.isLoggedIn() && !popDialogManager.isShown()) {
            popDialogManager.requestSafetyCheck();
        }

    }

    /**
     * Does nothing unless the intent has extras containing a "live_info" parcelable. Otherwise it
     * opens that room by id, marked with the first-login source.
     */
    private void enterLiveFromIntent(Intent intent) {
        if (null == intent || null == intent.getExtras()) {
            return;
        }

        LiveParcelableParam roomInfo = intent.getExtras().getParcelable("live_info");
        if (null == roomInfo) {
            return;
        }

        DMGT.gotoRoom(this, roomInfo.toLiveModel().id, FromRegistry.INSTANCE.getFirstLogin());
    }

    private void registerNetworkReceiver() {
        // 注册网络状态变化的广播接收器
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is kept in a field so that unregisterNetworkReceiver can remove the same
        // instance.
        filter.setPriority(Integer.MAX_VALUE);
        networkReceiver = new NetWorkStateChangeReceiver();
        this.registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // 销毁网络状态变化的广播接收器
        if (networkReceiver != null) {
            this.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * currentView is assigned even when creation returns null. The content view is set and
     * initialised only for a non-null view.
     */
    private void initContentView() {
        CyvoZoBaseView mainView = ViewFactory.create(this, MainView.class, null);
        currentView = mainView;
        if (mainView == null) {
            return;
        }
        setContentView(mainView);
        mainView.initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != presenter) {
            presenter.registerSessionListener();
        }

        // The loop is bounded by the size read here, so items queued during the loop wait for a
        // later onStart. It stops early if poll returns null.
        int trackQueueSize = TrackHostQueue.INSTANCE.getQueue().size();
        if (trackQueueSize <= 0) {
            return;
        }


        for (int i = 0; i < trackQueueSize; i++) {
            TrackHostsNetMoni trackHostsNetMoni = TrackHostQueue.INSTANCE.getQueue().poll();
            if (trackHostsNetMoni == null) {
                return;
            }
            Trackers.getInstance().sendTrackData(trackHostsNetMoni);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        presenter.dispatchIntent(intent, this);
    }

    @Override
    public void onBackPressed() {
        try {
            // The activity's default back handling runs only when the presenter returns true.
            // Exceptions are caught and printed.
            if (presenter.onBackPressed()) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        AppLogger.log(" MainActivity onresume--> currentview= " + currentView);


        super.onResume();

        // 延时两秒处理 LinkedME 链接
        if (LinkPageHelper.getLinkProperties() == null) {
            Log.w("LinkedME_LinkPage", "MainActivity onResume-linkedMe-setImmediate(true)");
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(() -> enableLinkedMeImmediate(), 2000);
            }

        } else {
            Log.w("LinkedME_LinkPage", "MainActivity onResume-linkedMe-onAgain");
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(LinkPageHelper::resumeLinkJump, 2000);
            }
        }


        presenter.resetClickCount();


        // A new watcher is created on each resume; onPause stops the latest one.
        homeWatcher = new HomeWatcher(this);
        homeWatcher.startWatch();
        if (this.firstResume) {
            this.firstResume = false;
        }
    }

    private static void enableLinkedMeImmediate() {
        LinkedME.getInstance().setImmediate(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        presenter.resetClickCountOnResume();

        if (homeWatcher != null) {
            homeWatcher.stopWatch();
        }
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cancelled before the base class tears down.
        subscriptions.unsubscribe();

        super.onDestroy();

        popDialogManager.unregister();

        MainPageState.setAlive(false);

        MainActivity.isActive = false;

        presenter.resetClickCountOnPause();

        // Removes the delayed LinkedME tasks so they cannot run after the activity is destroyed.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }

        unregisterNetworkReceiver();

        // Clears the SDK log listener that onCreate set to this activity.
        SDKToolkit.setLogListener(null);
    }

    @Override
    public void onFindTabAction() {

        ToastDispatcher.show(ResourceUtils.getString(R.string.tip_base_exit));

    }

    /**
     * Shows the session-timeout toast, logs the user out, then starts login with source
     * "SESSION_EXPIRE".
     */
    @Override
    public void onMessageTabAction() {
        ToastDispatcher.show(ResourceUtils.getString(R.string.login_session_timeout));
        UserManager.getInstance().logout();
        ServiceCenter.get(LoginService.class).startLogin(this, "SESSION_EXPIRE");
    }

    @Override
    public void onHomeTabAction() {

    }


    /**
     * Empty logs are dropped. Errors from the event tracker are caught and printed so they do not
     * reach the SDK caller.
     */
    @Override
    public void onSDKLog(String log) {
        if (StringUtils.isEmpty(log)) {
            return;
        }

        try {
            LiveEventTracker.handleLiveEvent(log, "", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (CollectionUtils.isEmpty(perms)) {
            return;
        }


    }

    /**
     * Acts only when camera or audio was denied. Page types 1 and 2 show the video tip, 3 shows
     * the audio tip, and any other type shows nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (CollectionUtils.isEmpty(perms)) {
            return;
        }
        int pageType = presenter.getPageType();
        if ((perms.contains("android.permission.CAMERA")) || perms.contains("android.permission.RECORD_AUDIO")) {

            if (pageType == 1) {
                PermissionHelper.showPermissionDialog(this, PermissionHelper.getVideoPermissionTip(this), "取消", false);
            } else if (pageType == 3) {
                PermissionHelper.showPermissionDialog(this, PermissionHelper.getAudioPermissionTip(this), "取消", false);
            } else if (pageType == 2) {
                PermissionHelper.showPermissionDialog(this, PermissionHelper.getVideoPermissionTip(this), "取消", false);
            }


        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result on to PermissionUtils with this activity as the callback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, MainActivity.this);
    }

    public void firstInMainPage(View view) {

    }
}
