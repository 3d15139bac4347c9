/*
 * Routes a launch Intent. A clickurl extra opens through AppRouter when the user is logged in. A
 * push_to_hall extra switches tabs. A user_from_push extra sends an event after 500 ms. The
 * Intent's data URI is opened after one second. handleLoginIntent posts tab and login events
 * before the same routing. checkSessionExpiry compares a stored expiry value with the current time
 * and, when it has lapsed or is unset, asks AccountCtrl to check the session, reporting through
 * SessionCheckCallback. bindUserSession tags crash reports with the user id and loads share
 * template tips.
 */
package com.quavatro.cyvozo.business.main.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.quavatro.cyvozo.business.login.model.AccountCtrl;
import com.quavatro.cyvozo.business.router.AppRouter;
import com.quavatro.cyvozo.business.user.entity.UserCheckSessionResultModel;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.LoginEvent;
import com.quavatro.cyvozo.mechanism.event.TabSwitchEvent;
import com.quavatro.cyvozo.mechanism.log.StartupTrackers;
import com.quavatro.cyvozo.mechanism.newshare.template.TemplateManager;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

/**
 * 启动页面跳转路由处理
 */
public class LaunchIntentHandler {

    public static int launchCount;
    /**
     * 会话检查回调接口
     */
    public interface SessionCheckCallback {

        public void onSessionChecked(UserCheckSessionResultModel model);

        /**
         * The Throwable passed on failure is created fresh with no cause; code and msg carry the
         * details.
         */
        public void onSessionCheckFailed(int code, String msg, Throwable e);
    }
    public boolean enabled = true;
    /**
     * 绑定用户会话信息
     */
    public void bindUserSession() {
        // Crash reports are tagged with the current uid as a string.
        CrashReport.setUserId(String.valueOf(UserManager.getInstance().getUid()));
        TemplateManager.getInstance().loadTips();
    }

    /**
     * 处理启动跳转
     */
    public void handleLaunchIntent(final Intent it, Handler handler, final Context context) {
        if (it == null || handler == null) {
            return;
        }
        String action = it.getStringExtra("clickurl");
        // A clickurl is followed only for a logged-in user; a logged-out user with a clickurl
        // falls through to the push and data URI handling.
        if (!TextUtils.isEmpty(action) && UserManager.getInstance().isLogin()) {//点击url跳转
            AppRouter.openUrl(context, action, "launcher");
            return;
        } else {
            // -1 marks the extra as absent. When it is present, handlePushToHall runs and the
            // method returns, so the data URI is not opened.
            int inthall = it.getIntExtra("push_to_hall", -1);
            if (inthall != -1) {
                handlePushToHall(it, handler, context);
                return;
            }

            final String userFromPush = it.getStringExtra("user_from_push");
            // This branch does not return, so an Intent carrying both user_from_push and a data
            // URI gets the event at 500 ms and the URL at 1000 ms.
            if (!TextUtils.isEmpty(userFromPush)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventCenter.getInstance().sendEvent(2082, 0, 0, userFromPush);
                        StartupTrackers.sendStartupTrack(2);
                    }
                }, 500L);
            }
        }

        final Uri u = it.getData();
        if (u != null && context != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The "from" extra is read when the delayed task runs; an empty value becomes
                    // "web".
                    String from = it.getStringExtra("from");
                    if (android.text.TextUtils.isEmpty(from)) {
                        from = "web";
                    }
                    AppRouter.openUrl(context, u.toString(), from);
                }
            }, 1000L);
        }
    }

    /**
     * 处理启动跳转
     */
    public void handleLoginIntent(final Intent it, Handler handler, final Context context) {
        if (it == null) {
            return;
        }
        boolean isLogin = it.getBooleanExtra("from_login", false);
        // A login launch switches to tab 0 and posts LoginEvent(1) before the normal launch
        // routing runs.
        if (isLogin) {
            EventBus.getDefault().post(new TabSwitchEvent(0));
            EventBus.getDefault().post(new LoginEvent(1));
        }
        handleLaunchIntent(it, handler, context);
    }

    /**
     * 会话确认<br>
     */
    public void checkSessionExpiry(SessionCheckCallback callback) {
        // 获取过期时间、当前时间
        long loginExpiryInSeconds = PreferenceStore.getInstance().getLong("login_expire_time", -1L);
        long nowInSeconds = System.currentTimeMillis();

        // 过期时间为空，发起登录
        if (loginExpiryInSeconds <= 0) {
            // A missing key reads as -1, so both an unset and a non-positive expiry trigger a
            // check.
            requestSessionCheck(callback);
        }
        // 过期时间不为空，判断是否过期，是，发起登录
        if (loginExpiryInSeconds > 0) {
            // When the stored value has not been passed, no request is made and the callback is
            // never called; the two conditions exclude each other, so at most one request is made
            // per call.
            if (nowInSeconds > loginExpiryInSeconds) {
                requestSessionCheck(callback);
            }
        }
    }

    /**
     * 发起会话确认请求，并回调消息<br>
     */
    private void requestSessionCheck(final SessionCheckCallback callback) {
        // subscribe() starts the request, and the result comes back only through the HttpCallback,
        // whose success response is cast to HttpResponse; its data may be null and is passed on as
        // is.
        AccountCtrl.checkSession(new HttpCallback() {

            @Override
            public void onSuccess(BaseResponse baseResponse) {

                HttpResponse<UserCheckSessionResultModel> res = (HttpResponse<UserCheckSessionResultModel>) baseResponse;


                UserCheckSessionResultModel userCheckSessionResultModel = res.getData();

                if (callback != null) {
                    callback.onSessionChecked(userCheckSessionResultModel);
                }
            }


            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onSessionCheckFailed(code, msg, new Throwable());
                }

            }
        }, UserManager.getInstance().getSession()).subscribe();
    }

    private void handlePushToHall(Intent it, Handler handler, final Context context) {
        // The local named language holds the push_to_hall value, which selects the action below;
        // values other than 13 and 19 do nothing.
        int language = it.getIntExtra("push_to_hall", 0);
        final String type = it.getStringExtra("tab_category");
        switch (language) {
            case 13:
                // Value 13 switches to tab 3 at once, without a delay.
                EventBus.getDefault().post(new TabSwitchEvent(3));
                return;
            case 19:
                // 按 tab_category 延迟切换 tab
                if (!TextUtils.isEmpty(type)) {
                    // After 200 ms, tab_category "1" or "2" selects tab 2, "3" selects tab 3, and
                    // anything else selects tab 0. For example, "2" posts TabSwitchEvent(2, 6,
                    // "2") and also opens the greet screen with source "push".
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int item = 0;
                            if ("2".equals(type) || "1".equals(type)) {
                                item = 2;
                            } else if ("3".equals(type)) {
                                item = 3;
                            }
                            EventBus.getDefault().post(new TabSwitchEvent(item, 6, type));
                            if ("2".equals(type)) {
                                DMGT.gotoIMGreet(context, "push");
                            }
                        }
                    }, 200L);
                    return;
                }
                return;
        }
    }
}
