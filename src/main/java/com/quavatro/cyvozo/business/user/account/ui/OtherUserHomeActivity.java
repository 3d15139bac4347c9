/*
 * Shows another user's home page and records how shares made from it turn out. The static
 * launchers open the screen only for a logged-in user and start login otherwise. initData builds a
 * UserModel from the intent extras and hands it to UserHomeNewView through a ViewParam. The QQ and
 * Weibo SDK callbacks turn share outcomes into EventCenter posts on ids 50001 to 50003, and the
 * four handlers registered in onCreate on ids 50000 to 50003 show toasts and call
 * reportShareResult. Registration in onCreate and unregistration in onDestroy must stay paired,
 * because the handlers refer to this activity.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.config.FeatureFlags;
import com.quavatro.cyvozo.base.ui.toast.ToastUtil;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.user.account.ui.view.UserHomeNewView;
import com.quavatro.cyvozo.business.user.UserSessionManager;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.ActivityMeta;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.EventListener;
import com.quavatro.cyvozo.mechanism.log.LogConfig;
import com.quavatro.cyvozo.mechanism.log.LogReporter;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.thirdpart.share.ShareChannelManager;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboBaseResponse;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboHandler;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboShareHelper;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WxShareManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

@ActivityMeta
public class OtherUserHomeActivity extends OnePageSwipebackActivity implements WeiboHandler.WeiboCallback {

    /**
     * Passes the whole user as a Parcelable under "user_info"; initData reads it back, and
     * "user_id" stays absent, so it reads as 0 and the parcelled id is kept.
     */
    public static void launch(Context context, UserModel user, boolean isFromPrivateConversation, String sourceFrom) {
        if (!UserManager.getInstance().isLogin()) {
            ServiceCenter.get(LoginService.class).login(context, sourceFrom);
        } else {
            Intent it = new Intent(context, OtherUserHomeActivity.class);
            it.putExtra("user_info", (android.os.Parcelable) user);
            it.putExtra("from_private_chat", isFromPrivateConversation);
            it.putExtra("source_from", sourceFrom);
            ActivityLauncher.start(context, it);
        }
    }

    /**
     * Sends only the id, so initData finds no "user_info" and builds a fresh UserModel that holds
     * only this id.
     */
    public static void launchById(Context context, int userID, boolean isFromPrivateConversation, String sourceFrom) {
        if (!UserManager.getInstance().isLogin()) {
            ServiceCenter.get(LoginService.class).login(context, sourceFrom);
        } else {
            Intent it = new Intent(context, OtherUserHomeActivity.class);
            it.putExtra("user_id", userID);
            it.putExtra("from_private_chat", isFromPrivateConversation);
            it.putExtra("source_from", sourceFrom);
            ActivityLauncher.start(context, it);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each event id is paired with one handler, and onDestroy removes the same pairs; a new id
        // needs both places changed.
        EventCenter.getInstance().register(50000, weixinShareHandler);
        EventCenter.getInstance().register(50001, weiboShareHandler);
        EventCenter.getInstance().register(50002, qqShareHandler);
        EventCenter.getInstance().register(50003, qqZoneShareHandler);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // setSystemUiVisibility replaces the earlier value instead of adding to it, so what
            // holds in the end is light status bar icons with the layout drawn under the
            // transparent status bar.
            window.getDecorView().setSystemUiVisibility(
                    (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, which is how launch() calls arrive.
        int id = intent.getIntExtra("user_id", 0);
        UserModel user = (UserModel) getIntent().getParcelableExtra("user_info");
        if (user == null) {
            user = new UserModel();
        }
        // For example, launchById(ctx, 42, ...) gives an empty UserModel whose id becomes 42,
        // while launch(user) leaves user.id as it was because id reads 0.
        if (id != 0) {
            user.id = id;
        }

        boolean shift = intent.getBooleanExtra("from_private_chat", false);
        String soucreFrom = intent.getStringExtra("source_from");

        // id is 0 or a real id on both launch paths, so in practice this depends only on the
        // feature flag.
        if (id != -1 && !FeatureFlags.get().booleanValue()) {
            LogConfig.setLevel(2);
        }

        ViewParam param = new ViewParam();
        param.extras = new Bundle();
        param.data = user;
        param.shift = shift;
        param.soucreFrom = soucreFrom;
        showView(UserHomeNewView.class, param);
    }

    @Override
    protected void showView(Class<?> clazz, ViewParam param) {
        if (clazz == null) {
            return;
        }
        // currentView is assigned before the null check, so a view the factory fails to create
        // also leaves currentView null and no content is set.
        CyvoZoBaseView view = ViewFactory.create(this, clazz, param);
        if ((this.currentView = view) == null) {
            return;
        }
        setContentView(view);
        // The view is started and resumed by hand right after it becomes the content view.
        view.onStart();
        view.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DMGT.unregister(this);
        // Removes exactly the four listener pairs registered in onCreate.
        EventCenter.getInstance().unregister(50000, weixinShareHandler);
        EventCenter.getInstance().unregister(50001, weiboShareHandler);
        EventCenter.getInstance().unregister(50002, qqShareHandler);
        EventCenter.getInstance().unregister(50003, qqZoneShareHandler);
        UserSessionManager.getInstance().clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Tencent share results
        if (requestCode == 10103 && resultCode == -1) {
            Tencent.handleResultData(data, tencentListener);
        }

        if (requestCode == 10104 && resultCode == -1) {
            Tencent.handleResultData(data, tencentListener);
        }

    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // The analytics agent sees the new intent before the default handling runs.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    // resultId: 1 success, 2 cancel, 3 auth failure, 4 failure
    private EventListener qqZoneShareHandler = new EventListener() {

        // QQ Zone outcomes arrive on event 50003, posted by tencentListener when the share channel
        // platform is 1; resultId 3 gives neither a toast nor a report.
        final String platform = "qqzone";

        @Override
        public void handleMessage(int eventId, int resultId, int code, Object object) {
            switch (resultId) {
                case 1:
                    ToastUtil.show(getString(R.string.share_success));
                    reportShareResult("qq_zone", "0", "");
                    break;
                case 2:
                    ToastUtil.show(getString(R.string.share_cancel));
                    reportShareResult("qq_zone", "-1", "分享取消");
                    break;
                case 4:
                    ToastUtil.show(getString(R.string.share_failure));
                    reportShareResult("qq_zone", "-1", "分享失败-原因未知");
                    break;
            }
        }
    };

    /**
     * QQ outcomes arrive on event 50002, posted by tencentListener when the share channel platform
     * is 0; resultId 3 gives neither a toast nor a report.
     */
    private EventListener qqShareHandler = new EventListener() {

        final String platform = "qq";

        @Override
        public void handleMessage(int eventId, int resultId, int code, Object object) {
            switch (resultId) {
                case 1:
                    ToastUtil.show(getString(R.string.share_success));
                    reportShareResult("qq", "0", "");
                    break;
                case 2:
                    ToastUtil.show(getString(R.string.share_cancel));
                    reportShareResult("qq", "-1", "分享取消");
                    break;
                case 4:
                    ToastUtil.show(getString(R.string.share_failure));
                    reportShareResult("qq", "-1", "分享失败-原因未知");
                    break;
            }
        }
    };

    /**
     * Reports Weibo outcomes from event 50001 without a toast, because onResponse shows the toast
     * before it posts.
     */
    private EventListener weiboShareHandler = new EventListener() {

        @Override
        public void handleMessage(int eventId, int resultId, int code, Object object) {
            switch (resultId) {
                case 1:
                    reportShareResult("weibo", "0", "");
                    break;
                case 2:
                    reportShareResult("weibo", "-1", "分享取消");
                    break;
                case 4:
                    reportShareResult("weibo", "-1", "分享失败-原因未知");
                    break;
            }

        }
    };

    private EventListener weixinShareHandler = new EventListener() {

        @Override
        public void handleMessage(int eventId, int resultId, int type, Object object) {
            // The scene is read from the shared WxShareManager when the event comes in, so it
            // reflects the last share started there, not the event itself.
            int scene = WxShareManager.getInstance(getApplicationContext()).scene;
            String platform = "";
            switch (scene) {
                case 0:
                    platform = "wechat_friends";
                    break;
                case 1:
                    platform = "wechat_timeline";
                    break;
                default:
                    platform = "wechat_friends";
                    break;

            }
            // Scene 0 or any unknown scene counts as a friends share and is reported as "weixin";
            // only scene 1 is reported as "weixin_zone".
            boolean isWeixin = platform.equals("wechat_friends");
            switch (resultId) {
                case 1:
                    ToastUtil.show(getString(R.string.share_success));
                    reportShareResult(isWeixin ? "weixin" : "weixin_zone", "0", "");
                    break;
                case 2:
                    ToastUtil.show(getString(R.string.share_cancel));
                    reportShareResult(isWeixin ? "weixin" : "weixin_zone", "-1", "分享取消");
                    break;
                case 4:
                    ToastUtil.show(getString(R.string.share_failure));
                    reportShareResult(isWeixin ? "weixin" : "weixin_zone", "-1", "分享失败-原因未知");
                    break;
                case 3:
                    ToastUtil.show(getString(R.string.share_auth_failure));
                    reportShareResult(isWeixin ? "weixin" : "weixin_zone", "-1", "分享授权失败");
                    break;
            }
        }
    };

    /**
     * Turns Tencent SDK callbacks into EventCenter posts, picking 50002 for platform 0 and 50003
     * for platform 1; any other platform value posts nothing.
     */
    public IUiListener tencentListener = new IUiListener() {
        // Time of the last accepted completion in milliseconds; -1 means none has been accepted
        // yet.
        private long lastTime = -1;

        @Override
        public void onCancel() {
            switch (ShareChannelManager.getInstance().platform) {
                case 0:
                    EventCenter.getInstance().post(50002,
                            2, 0, "用户取消分享");
                    break;
                case 1:
                    EventCenter.getInstance().post(50003,
                            2, 0, "用户取消分享");
                    break;
            }
        }

        @Override
        public void onComplete(Object response) {
            long currentTimeMillis = System.currentTimeMillis();
            // Ignores completions less than 300 ms after the last accepted one: after one at 1000
            // ms, a call at 1200 ms is dropped and one at 1300 ms passes.
            if (-1 == lastTime || (currentTimeMillis - lastTime) >= 300) {
                lastTime = System.currentTimeMillis();
                switch (ShareChannelManager.getInstance().platform) {
                    case 0:
                        EventCenter.getInstance().post(50002,
                                1, 0, "分享成功");
                        break;
                    case 1:
                        EventCenter.getInstance().post(50003,
                                1, 0, "分享成功");
                        break;
                }
            }
        }

        @Override
        public void onError(UiError e) {
            switch (ShareChannelManager.getInstance().platform) {
                case 0:
                    EventCenter.getInstance().post(50002,
                            4, 0, e.errorMessage);
                    break;
                case 1:
                    EventCenter.getInstance().post(50003,
                            4, 0, e.errorMessage);
                    break;
            }
        }

    };

    /**
     * @see com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboHandler.WeiboCallback#onResponse(com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboBaseResponse)
     */
    @Override
    public void onResponse(WeiboBaseResponse baseResp) {
        // Maps Weibo error codes onto the shared result ids: 0 becomes 1, 1 becomes 2, 2 becomes
        // 4, and any other code posts nothing.
        switch (baseResp.errCode) {
            case 0:
                ToastUtil.show(AppUtils.getString(R.string.share_send_weibo_success));
                EventCenter.getInstance().post(50001,
                        1, 0, "分享成功");
                break;
            case 1:
                EventCenter.getInstance().post(50001,
                        2, 0, "分享取消");
                break;
            case 2:
                ToastUtil.show(AppUtils.getString(R.string.share_failure));
                EventCenter.getInstance().post(50001,
                        4, 0, null);
                break;
            default:
                break;
        }
    }

    /**
     * Result "0" marks success and "-1" every other outcome; errMsg is empty on success.
     */
    public static void reportShareResult(String platform, String result, String errMsg) {
        // Logs under whichever user is logged in when the call runs.
        LogReporter.report("", UserManager.getInstance().getUid(), platform, result, errMsg, "");
    }

    @Override
    public void onWbShareSuccess() {
        // The three Weibo share callbacks only pass this activity on to WeiboShareHelper.
        WeiboShareHelper.onShareSuccess(this);
    }


    @Override
    public void onWbShareCancel() {
        WeiboShareHelper.onShareCancel(this);
    }

    @Override
    public void onWbShareFail() {
        WeiboShareHelper.onShareFail(this);
    }
}
