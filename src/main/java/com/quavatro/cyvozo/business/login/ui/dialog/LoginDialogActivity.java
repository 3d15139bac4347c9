/*
 * Runs a translucent login dialog that offers phone, WeChat, QQ and one-key carrier login, and
 * carries each path from credential to signed-in home screen. Each path first gets a credential
 * from its SDK (a WeChat code through EventBus, a QQ token through the Tencent callback, or a
 * carrier token through JVerification). That credential goes to the server through LoginPresenter,
 * AccountCtrl or OneKeyLoginHelper, and the result is stored in UserManager. onLoginComplete then
 * checks the returned secret, fetchUserInfo loads the user, and the dialog either requests an
 * account check or routes to the main screen and finishes. The static loginSource and isShowing
 * are shared with callers and tracking, and loginSource is set by the start methods before the
 * activity is created.
 */
package com.quavatro.cyvozo.business.login.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.galleza.common.ui.app.IkCompatActivity;
import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.login.event.LoginPhoneBindEvent;
import com.quavatro.cyvozo.business.login.model.AccountCtrl;
import com.quavatro.cyvozo.business.login.model.LoginResponse;
import com.quavatro.cyvozo.business.login.model.manager.LoginDataManager;
import com.quavatro.cyvozo.business.login.presenter.LoginPresenter;
import com.quavatro.cyvozo.business.login.bind.PhoneBindFlow;
import com.quavatro.cyvozo.business.login.ui.PhoneVerifyActivity;
import com.quavatro.cyvozo.business.login.ui.token.BaseVerifyListener;
import com.quavatro.cyvozo.business.login.ui.token.OneKeyLoginHelper;
import com.quavatro.cyvozo.business.login.ui.view.LoginResultListener;
import com.quavatro.cyvozo.business.login.ui.view.PhoneLoginView;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.util.HashUtil;
import com.quavatro.cyvozo.common.util.KeyboardUtil;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeLoadingDialog;
import com.quavatro.cyvozo.common.widget.floatingview.FloatingViewManager;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.stats.AppStartStats;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.entity.account.LoginTypeModel;
import com.quavatro.cyvozo.linkedme.LinkPageHelper;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.WxAuthEvent;
import com.quavatro.cyvozo.mechanism.event.CloseEvent;
import com.quavatro.cyvozo.mechanism.helper.CountdownFormatter;
import com.quavatro.cyvozo.mechanism.log.LoginTracker;
import com.quavatro.cyvozo.mechanism.network.H5Url;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.thirdpart.qq.BaseQqAuthCallback;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WXAccount;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.callback.LMDLResultListener;
import com.microquation.linkedme.android.log.LMErrorCode;
import com.microquation.linkedme.android.util.LinkProperties;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * LoginDialogActivity
 */
@ActivityConfig(translucent = true, immersive = true)
public class LoginDialogActivity extends IkCompatActivity implements View.OnClickListener, LoginResultListener {


    /**
     * Records which start method opened the screen: startLogin sets it false and
     * startLoginClearTop sets it true.
     */
    private static boolean newTaskFlag;
    /**
     * Static, so the static QQ listener and every tracking call read the same source; each start
     * call overwrites it, so the most recent launch wins.
     */
    public static String loginSource;
    /**
     * True from onCreate until finish or onDestroy, so other code can check whether the dialog is
     * currently up.
     */
    public static boolean isShowing;

    /**
     * Not assigned anywhere in this class, so it still holds the int default 0 when the QQ login
     * request sends it.
     */
    private static int platformId;


    private RelativeLayout loginContainer;
    private View weixinButton;
    private View phoneButton;
    private View qqButton;
    private LoginPresenter presenter;

    private Tencent tencent;
    private InkeLoadingDialog loadingDialog;

    /**
     * Page key passed to trackPageShow when the dialog is created.
     */
    private String logTag = "resp";

    /**
     * Built at field initialisation with a weak reference to this activity, so keeping the
     * listener alive does not keep the activity alive.
     */
    private IUiListener qqLoginListener = new QqAuthListener(this);

    /**
     * Gates onActivityResult: a result is forwarded to Tencent only while this is true, that is,
     * from a QQ click until the next click of any kind.
     */
    private boolean qqLoginPending = false;

    /**
     * Always 0; the QQ result tracking sends it as the string "0".
     */
    public static int getLoginType() {
        return 0;
    }

    /**
     * Before starting the dialog, hides the floating view and resets ClubManager. When from is
     * "launcher", the dialog opens in the caller's task with no flags; any other source clears the
     * task and starts a new one. For example, from "settings" adds CLEAR_TASK and NEW_TASK.
     */
    public static void startLogin(Context context, String from) {
        FloatingViewManager.getInstance().setVisible(false);
        FloatingViewManager.getInstance().hide();
        ClubManager.getInstance().reset();

        Intent intent = new Intent(context, LoginDialogActivity.class);
        if (!"launcher".equals(from)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Set before the launch so that onCreate's page tracking and every later tracking call see
        // this source.
        loginSource = from;
        newTaskFlag = false;
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Does the same cleanup as startLogin, but setFlags always replaces any existing flags with
     * NEW_TASK plus CLEAR_TASK whatever the source. It also calls context.startActivity directly
     * instead of going through ActivityLauncher.
     */
    public static void startLoginClearTop(Context context, String from) {
        FloatingViewManager.getInstance().setVisible(false);
        FloatingViewManager.getInstance().hide();
        ClubManager.getInstance().reset();

        Intent intent = new Intent(context, LoginDialogActivity.class);
        if (!(context instanceof Activity)) {
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginSource = from;
        newTaskFlag = true;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_activity);

        // Registration happens again in onResume; both calls go through the isRegistered guard, so
        // the second one does nothing.
        registerEventBus();
        presenter = new LoginPresenter(this);
        isShowing = true;

        initViews();
        // One-key login is attempted as soon as the dialog is created; its outcome, and any switch
        // to another login button, arrive through oneKeyLoginListener.
        OneKeyLoginHelper.oneKeyLogin(this, oneKeyLoginListener);
        ((TextView) findViewById(R.id.txt_terms)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_secret)).setOnClickListener(this);

        // The Tencent instance is kept in a field because both the QQ click and QqAuthListener use
        // it: the listener sets the token and open id on it.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        LoginTracker.trackPageShow(logTag, loginSource);

        LinkedME.getInstance().setDeepLinkListener(DEEP_LINK_LISTENER);
    }

    /**
     * Static, so the LinkedME singleton that keeps it does not keep this activity.
     */
    private static final LMDLResultListener DEEP_LINK_LISTENER = new LMDLResultListener() {
        // Logs the referred link properties, or an empty string when there are none, and hands the
        // same properties to LinkPageHelper even when they are null.
        @Override
        public void dlResult(final Intent intent, LMErrorCode lmErrorCode) {
            super.dlResult(intent, lmErrorCode);
            AppLogger.info("LinkedME_LinkPage LinkedMe/dlResult LMLink : "
                    + ((null == LinkProperties.getReferredLinkProperties()) ?
                    "" : LinkProperties.getReferredLinkProperties()));

            LinkPageHelper.setLinkProperties(LinkProperties.getReferredLinkProperties());
        }
    };

    /**
     * Keeps the three login buttons in fields so handleResultCode can trigger them with
     * performClick, which runs them through onClick just like a tap.
     */
    private void initViews() {
        loginContainer = findViewById(R.id.login_container);

        phoneButton = findViewById(R.id.btn_phone_first);
        weixinButton = findViewById(R.id.btn_weixin_first);
        qqButton = findViewById(R.id.btn_qq_first);

        findViewById(R.id.btn_weixin_first).setOnClickListener(this);
        findViewById(R.id.btn_qq_first).setOnClickListener(this);
        findViewById(R.id.btn_phone_first).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerEventBus();
        KeyboardUtil.adjustSoftInput(this);
    }

    /**
     * Clears isShowing as soon as finishing starts rather than waiting for onDestroy, which clears
     * it again.
     */
    @Override
    public void finish() {
        super.finish();
        isShowing = false;
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Unregisters from EventBus so no WeChat, close or bind event reaches a destroyed activity. It
     * also dismisses any loading dialog and releases the WXAccount instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
        unregisterEventBus();
        hideLoading();
        new Handler().removeCallbacksAndMessages(null);
        WXAccount.getInstance(this).release();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result shows the failure toast for any request code, but it is tracked as a
        // QQ failure only while a QQ login is pending.
        if (resultCode == RESULT_CANCELED) {
            ToastDispatcher.show("授权失败");
            if (qqLoginPending) {
                LoginTracker.trackAuthResult("qq", -1, Integer.toString(requestCode), loginSource);
            }
        }
        // Any result other than OK or CANCELED is ignored without a toast.
        if (resultCode != RESULT_OK) return;

        if (qqLoginPending) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
    }


    @Override
    public void onClick(View v) {
        // Reset before the fast-click check, so even a filtered click stops later activity results
        // from being forwarded to Tencent.
        qqLoginPending = false;
        if (ClickUtils.isFastClick(v)) return;
        switch (v.getId()) {

            case R.id.btn_phone_first:
                LoginTracker.trackLoginClick("phone");

                // The phone login view keeps its own static source, so it is copied here before
                // that screen opens.
                PhoneLoginView.loginSource = loginSource;
                ServiceCenter.get(LoginService.class).openPhoneLogin(
                        this, "FROM_LOGIN_DIALOG");
                break;

            case R.id.btn_weixin_first:
                // 点击微信登录跳转微信授权页
                KeyboardUtil.hideSoftInput(this, loginContainer.getWindowToken());

                // The logout runs before the install check, so tapping WeChat without the app
                // installed still ends the current session and then only shows the tip dialog.
                UserManager.getInstance().logout();
                LoginTracker.trackLoginClick("weixin");

                if (!WXAccount.getInstance(this).isWxInstalled()) {
                    // 是否安装微信客户端
                    DialogHelper.showTipDialog(this, ResourceUtils.getString(R.string.share_fail_not_install_tip));
                    return;
                }
                WXAccount.getInstance(this).login();
                break;

            case R.id.btn_qq_first:
                // 点击qq登录跳转QQ授权页
                KeyboardUtil.hideSoftInput(this, loginContainer.getWindowToken());

                LoginTracker.trackLoginClick("qq");
                // Must be set before tencent.login, because the QQ result can come back through
                // onActivityResult, which forwards it only while this flag is set.
                qqLoginPending = true;
                UserManager.getInstance().logout();
                tencent.login(this, "all", qqLoginListener);
                break;

            case R.id.rel_root:
                finish();
                break;

            case R.id.txt_secret:
                // Both legal pages open in the in-app web view with long-press disabled and the
                // same "from_agree_privacy" origin; txt_secret opens URL_SECRET and txt_terms
                // opens URL_PRIVACY.
                WebKitParam param = new WebKitParam(H5Url.URL_SECRET.getUrl(), false, ResourceUtils.getString(R.string.login_terms_secret));
                param.canLongClick = false;
                param.setFrom("from_agree_privacy");
                InKeWebActivity.openLinkNoLimit(this, param);
                break;
            case R.id.txt_terms:
                WebKitParam param1 = new WebKitParam(H5Url.URL_PRIVACY.getUrl(), false, ResourceUtils.getString(R.string.login_terms_suffix));
                param1.canLongClick = false;
                param1.setFrom("from_agree_privacy");
                InKeWebActivity.openLinkNoLimit(this, param1);
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread. Only a "get_weixin_code" event with a bundle
     * sends the code to the server; any other event shows the failure toast. The failure is
     * tracked only when the bundle is null, so an event of another type that has a bundle shows a
     * toast but is not tracked.
     */
    public void onEventMainThread(WxAuthEvent event) {
        if (event == null) return;
        if (event.type.equals("get_weixin_code") && event.bundle != null) {
            showLoading();
            LoginTracker.trackAuthResult("weixin", 0, null, loginSource);
            String code = event.bundle.getString("_wxapi_sendauth_resp_token");
            presenter.loginWithThirdParty("weixin", code, AccountCtrl.buildExtra("", ""));
        } else {
            ToastDispatcher.show(ResourceUtils.getString(R.string.login_request_wx_unionid_failure));
        }
        if (event.bundle == null) {
            LoginTracker.trackAuthResult("weixin", -1, ResourceUtils.getString(R.string.login_request_wx_unionid_failure), loginSource);
        }
    }

    /**
     * Lets other screens close this dialog by posting a CloseEvent.
     */
    public void onEventMainThread(CloseEvent event) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed whenever the screen pauses; because hideLoading nulls the field,
        // the next showLoading builds a new one.
        hideLoading();
    }

    /**
     * Finishes a stored login only when data.secret matches the hash of the signed string; an
     * empty or mismatching secret ends the method without any toast. After a match, follow data is
     * refreshed and event 1001 is sent. With no phone, the uid is saved, and either phone binding
     * opens (its result comes back as LoginPhoneBindEvent) or the user info is fetched. With a
     * phone, the phone and uid are saved and the user info is fetched.
     */
    private void onLoginComplete(LoginResultModel data) {
        if (null == data) return;
        String phone = data.phone;
        // The session and uid come from UserManager, so callers must store the login result there
        // before calling this method.
        String tmp = UserManager.getInstance().getSession();
        String secret = data.secret;
        String sign = "YOUR_LOGIN_SIGN_PREFIX";

        // The string is built as IKLOGIN#, then sign, #, the session, #, the uid, #, then the
        // suffix; for session "s" and uid 42 the middle reads "#s#42#". A different session or uid
        // gives a different hash.
        String signTmp = "IKLOGIN#" + sign + "#" + tmp + "#" + UserManager.getInstance().getUid() + "#" + "YOUR_LOGIN_SIGN_SUFFIX";
        if (!TextUtils.isEmpty(secret)) {
            if (secret.equals(HashUtil.hash(signTmp))) {
                FollowManager.getInstance().refreshFollowData();
                // Runs before the phone branch, so follow data and the event go out even when
                // phone binding comes next.
                EventCenter.getInstance().dispatch(1001, 0, 0, null);
                if (TextUtils.isEmpty(phone)) {
                    ClipboardUtil.saveLastLoginUid(UserManager.getInstance().getUid());
                    AppLogger.info("login_bind_phone:" + data.isOpenBindPhone());
                    if (data.isOpenBindPhone()) {
                        ServiceCenter.get(LoginService.class).openPhoneLogin(
                                this, "LOGIN_PHONE_BIND");
                    } else {
                        fetchUserInfo();
                    }
                } else {
                    ClipboardUtil.saveLastLoginPhone(phone, UserManager.getInstance().getUid());
                    fetchUserInfo();
                }
            }
        }
    }

    /**
     * A successful bind continues to user info; a failed bind logs out, and the dialog stays open.
     */
    public void onEventMainThread(LoginPhoneBindEvent event) {
        if (event == null) return;
        if (event.loginStatus) {
            fetchUserInfo();
        } else {
            UserManager.getInstance().logout();
        }
    }

    /**
     * A null model, as sent by userInfoSubscriber, goes to the main screen without opening a live
     * room.
     */
    private void routeAndFinish(LiveModel model) {
        DMGT.gotoMainWithLive((Context) this, model);
        finish();
    }


    /**
     * Called by the presenter with the WeChat login result.
     */
    @Override
    public void onWxLoginResult(LoginResultModel data) {
        // The login type and result must be stored before onLoginComplete, because it reads the
        // session and uid back from UserManager.
        UserManager.getInstance().setLoginType(new LoginTypeModel("login_type_wx"));
        UserManager.getInstance().setLoginResult(data);
        onLoginComplete(data);
        LoginDataManager.getInstance().markFirstInShortPlayPraise();
    }

    private void fetchUserInfo() {
        // Does nothing unless a login is stored and the uid is non-zero; otherwise no request is
        // made and the dialog stays as it is.
        if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUid() != 0) {
            UserInfoCtrl.getUserInfo(userInfoSubscriber, UserManager.getInstance().getUid()).subscribe();
        }
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        // Code 709 returns before any toast and before hideLoading, so the loading dialog stays
        // up.
        if (code == 709) return;
        // Falls back to the default text when the message is empty or the code is -1; for example,
        // code 500 with "" and code -1 with "x" both show login_fail.
        boolean showDefaultMsg = TextUtils.isEmpty(msg) || code == -1;
        ToastDispatcher.show(showDefaultMsg ? ResourceUtils.getString(R.string.login_fail) : msg);
        hideLoading();
    }

    private void requestAccountInfo() {
        presenter.loadAccountInfo();
    }

    /**
     * Called by the presenter with a live room to open; the dialog routes there and finishes.
     */
    @Override
    public void onLiveRoute(LiveModel liveModel) {
        routeAndFinish(liveModel);
    }

    /**
     * Opens phone verification with the returned uid as "relieve_uid" and finishes the dialog; a
     * null result is ignored, so that case leaves the dialog open.
     */
    @Override
    public void onPhoneBindRequired(LoginResultModel data) {
        if (data == null) return;
        hideLoading();
        final Intent intent = new Intent(this, PhoneVerifyActivity.class);
        intent.putExtra("relieve_uid", data.uid);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back reaches the default handling; every other key is consumed and ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    /**
     * Reuses an existing dialog by dismissing and reshowing it, so repeated calls never stack a
     * second loading dialog.
     */
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog.showDialog();
        } else {
            loadingDialog = new InkeLoadingDialog(this);
            loadingDialog.showDialog();
        }
    }

    /**
     * Dismisses the dialog and drops the reference; calls made after the first return at once.
     */
    private void hideLoading() {
        if (loadingDialog == null) return;
        loadingDialog.dismissDialog();
        loadingDialog = null;
    }

    /**
     * Static with a weak reference, so a QQ callback that arrives after the activity is gone does
     * nothing.
     */
    private static class QqAuthListener extends BaseQqAuthCallback {
        private WeakReference<LoginDialogActivity> activityRef;

        QqAuthListener(LoginDialogActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onAuthResult(JSONObject json) {
            LoginDialogActivity activity = activityRef.get();
            if (activity == null) return;

            // A null response counts as both a login failure and a QQ authorization failure.
            if (json == null) {
                activity.onLoginFailed(-1, null);
                LoginTracker.trackAuthResult("qq", -1, "error", loginSource);
                return;
            }
            try {
                // getString throws when a key is missing, which sends the flow to the catch block.
                // If a value is present but empty, the token is not applied to tencent, but the
                // server login is still requested.
                String token = json.getString("access_token");
                String expires = json.getString("expires_in");
                String openId = json.getString("openid");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    activity.tencent.setAccessToken(token, expires);
                    activity.tencent.setOpenId(openId);
                }

                // Tracked as authorization success before the server login, whose result is
                // tracked separately by loginResultSubscriber.
                LoginTracker.trackAuthResult("qq", 0, null, loginSource);
                activity.showLoading();

                // loginResultSubscriber and hideLoading both run in doOnNext after observeOn, so
                // they run on the main thread.
                AccountCtrl.loginWithThirdPlatform("qq", openId, token, CountdownFormatter.getLatitude(),
                        CountdownFormatter.getLongitude(), null, platformId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(activity.loginResultSubscriber)
                        .doOnNext(new Action1<LoginResponse<LoginResultModel>>() {
                            // Runs after loginResultSubscriber for the same response, so loading
                            // is hidden after every server reply, whether it succeeded or not.
                            @Override
                            public void call(LoginResponse<LoginResultModel> baseResponse) {
                                activity.hideLoading();
                            }
                        })
                        .subscribe(new DefaultSubscriber("LoginActivity loginWithThirdPlatformJ()"));

            } catch (JSONException e) {
                // A JSON error is reported as code -1 with no message, so the default failure
                // toast shows and the exception text goes to tracking.
                e.printStackTrace();
                activity.onLoginFailed(-1, null);
                LoginTracker.trackAuthResult("qq", -1,
                        e.toString(),
                        loginSource);
            }
        }
    }

    /**
     * Handles the server reply to a QQ login; a null response is ignored. Error 0 with data stores
     * the type and result, tracks first login as 1 or 0, records start stats and calls
     * onLoginComplete. Error 0 without data is a failure, error 1403 goes to phone binding, and
     * any other code is passed to onLoginFailed with the server message.
     */
    private Action1<LoginResponse<LoginResultModel>> loginResultSubscriber =
            new Action1<LoginResponse<LoginResultModel>>() {
                @Override
                public void call(LoginResponse<LoginResultModel> response) {
                    if (response != null) {
                        LoginResultModel data = response.getData();
                        if (response.getErrorCode() == 0) {
                            if (null == data) {
                                LoginTracker.trackLoginResult("qq",
                                        -1,
                                        response.getErrorCode(),
                                        response.getErrorMsg(),
                                        loginSource);
                                onLoginFailed(response.getErrorCode(), response.getErrorMsg());
                                return;
                            }
                            LoginDataManager.getInstance().markFirstInShortPlayPraise();
                            // This is stored before onLoginComplete for the same reason as in the
                            // WeChat path: that method reads the session and uid back from
                            // UserManager.
                            UserManager.getInstance().setLoginType(new LoginTypeModel("login_type_qq"));
                            UserManager.getInstance().setLoginResult(data);
                            LoginTracker.trackLoginResultWithType("qq", data.first_login ? 1 : 0,
                                    0,
                                    "",
                                    loginSource, String.valueOf(getLoginType()));
                            AppStartStats.record();
                            onLoginComplete(data);
                        } else {
                            LoginTracker.trackLoginResult("qq",
                                    0,
                                    response.getErrorCode(),
                                    response.getErrorMsg(),
                                    loginSource);
                            if (response.getErrorCode() == 1403) {
                                onPhoneBindRequired(data);
                            } else {
                                onLoginFailed(response.getErrorCode(), response.getErrorMsg());
                            }
                        }
                    }
                }
            };

    /**
     * After user info loads, it stores the user and hides loading. If UserManager asks for an
     * account check, it requests one through the presenter; otherwise it routes to the main screen
     * and finishes. A failed request uses the normal failure toast.
     */
    private HttpCallback<HttpResponse<UserResultModel>> userInfoSubscriber =
            new HttpCallback<HttpResponse<UserResultModel>>() {
                @Override
                public void onSuccess(HttpResponse<UserResultModel> baseResponse) {
                    if (baseResponse == null || baseResponse.getResultEntity() == null) return;

                    UserResultModel userResultModel = baseResponse.getResultEntity();
                    UserManager.getInstance().setUser(userResultModel.user);
                    hideLoading();

                    if (UserManager.getInstance().needAccountCheck()) {
                        requestAccountInfo();
                    } else {
                        routeAndFinish(null);
                    }
                }

                @Override
                public void onFail(int resultCode, String msg) {
                    onLoginFailed(resultCode, msg);
                }
            };

    /**
     * Receives the JVerification outcome for the one-key login started in onCreate, and the login
     * button the user picks instead, through the activity held by BaseVerifyListener. Both entry
     * points return early once that activity is gone or finishing.
     */
    private BaseVerifyListener oneKeyLoginListener = new BaseVerifyListener(this) {
        @Override
        public void onResult(int code, String content, String operator) {
            if (getActivity() == null || getActivity().isFinishing()) {
                AppLogger.error("Verify auth result, but activity is finished");
                return;
            }

            // Code 6000 closes the carrier auth page and exchanges the token in content for a
            // login; 6002 returns silently; any other code is only logged.
            if (code == 6000) {
                LoginTracker.trackLoginClick("shanyan");
                JVerificationInterface.dismissLoginAuthActivity();
                OneKeyLoginHelper.loginWithToken(content)
                        .subscribe(this::handleOneKeyResult, this::handleOneKeyError);
                return;
            } else if (code == 6002) {
                return;
            }

            AppLogger.error(">>>> 一键登录失败 <<<<"
                    + " code = " + code
                    + ", content = " + content);
        }

        // dm_error 0 completes the login as a fast-phone login. Otherwise a null result is
        // reported as 10001 with an empty message, and the server's own code and message are used
        // when present.
        private void handleOneKeyResult(LoginResultModel resultModel) {

            if (resultModel != null && resultModel.dm_error == 0) {
                loginWithType(resultModel, "login_type_fast_phone");
                LoginTracker.trackLoginResult("shanyan",
                        0, 0, resultModel.error_msg, loginSource);

            } else {
                int code = (resultModel == null) ? 10001 : resultModel.dm_error;
                String msg = (resultModel == null) ? "" : resultModel.error_msg;
                LoginDialogActivity.this.onLoginFailed(code, msg);
                AppLogger.error("一键登录失败, err = " + msg);
                LoginTracker.trackLoginResult("shanyan",
                        -1, code, msg, loginSource);
            }
        }

        // A network or parsing error is reported as 10001; the stack trace goes only to tracking.
        private void handleOneKeyError(Throwable e) {
            AppLogger.error("一键登录失败, err = " + e.getMessage());
            // No message is passed, so the toast shows the default failure text.
            LoginDialogActivity.this.onLoginFailed(10001,
                    null);
            LoginTracker.trackLoginResult("shanyan",
                    -1, 10001, Log.getStackTraceString(e), loginSource);
        }

        @Override
        public void handleResultCode(int resultCode) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            LoginDialogActivity loginActivity = (LoginDialogActivity) getActivity();
            // Maps the choice made on the carrier page to a button: 1 phone, 2 QQ, 3 WeChat.
            // Because performClick goes through onClick, the fast-click filter and the per-button
            // setup still apply.
            switch (resultCode) {
                case 1:
                    // 手机登录
                    loginActivity.phoneButton.performClick();
                    break;
                case 2:
                    // 点击 QQ 登录
                    loginActivity.qqButton.performClick();
                    break;
                case 3:
                    // 点击微信登录
                    loginActivity.weixinButton.performClick();
                    break;
                default:
                    AppLogger.error("unknown login type = " + resultCode);
                    break;
            }
        }
    };

    /**
     * Stores the type and result first because onLoginComplete reads the session and uid back from
     * UserManager. A fast-phone first login goes to PhoneBindFlow instead of onLoginComplete,
     * which reads data.first_login, so data must not be null for that type.
     */
    public void loginWithType(LoginResultModel data, String loginTypeValue) {
        UserManager.getInstance().setLoginType(new LoginTypeModel(loginTypeValue));
        UserManager.getInstance().setLoginResult(data);

        boolean isOneKeyLogin = "login_type_fast_phone"
                .equals(loginTypeValue);

        if (isOneKeyLogin && data.first_login) {
            PhoneBindFlow flow = new PhoneBindFlow(LoginDialogActivity.this, data);
            flow.start();
        } else {
            onLoginComplete(data);
        }
    }
}
