/*
 * Wraps the JVerification one-key phone login. initSdk must run first, because oneKeyLogin checks
 * isInitSuccess and checkVerifyEnable and returns after only logging if either fails. When both
 * pass, it builds a custom auth page config, applies it, and starts loginAuth with the caller's
 * listener. A bottom panel of three buttons reports codes 1, 2 or 3 to the same listener and
 * closes the auth page. loginWithToken hands a token to PhoneLoginCtrl.
 */
package com.quavatro.cyvozo.business.login.ui.token;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.galleza.common.ui.util.DensityUtil;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.login.model.PhoneLoginCtrl;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.network.H5Url;

import rx.Observable;

public class OneKeyLoginHelper {

    public static void initSdk(Context context) {
        // Debug mode is turned off before init so it is in effect for the init call.
        JVerificationInterface.setDebugMode(false);
        // The init result is only logged; success is checked later through isInitSuccess.
        JVerificationInterface.init(context, (code, msg) -> logInitResult(code, msg));
    }

    private static void logInitResult(int code, String msg) {
        AppLogger.info("-PhoneTokenHelper---- 初始化结果：code = " + code + ", msg = " + msg);
    }


    //外界调用方法
    public static void oneKeyLogin(Activity activity, BaseVerifyListener verifyListener) {
        AppLogger.info("-PhoneTokenHelper---- 尝试一键登录 -----");
        // On this early return the listener is never called, so the caller gets no result.
        if (!JVerificationInterface.isInitSuccess()) {
            AppLogger.error("-PhoneTokenHelper---- SDK初始化失败 -----");
            return;
        }

        // A failure here also returns without notifying the listener.
        if (!JVerificationInterface.checkVerifyEnable(activity)) {
            AppLogger.error("-PhoneTokenHelper---- 当前网络环境不支持一键登录 -----");
            return;
        }

        JVerifyUIConfig uiConfig = buildUiConfig(activity, verifyListener);
        // The config must be set before loginAuth so the auth page opened next uses it.
        JVerificationInterface.setCustomUIWithConfig(uiConfig);

        // verifyListener gets the auth result, and auth page events are only logged.
        JVerificationInterface.loginAuth(activity, false, verifyListener, new AuthPageEventListener() {
            @Override
            public void onEvent(int code, String msg) {
                Log.i("JIGUANG-VERIFICATION", "auth page event: i = " + code + ", s = " + msg);
            }
        });
    }

    // 构造一键登录UI配置
    private static JVerifyUIConfig buildUiConfig(Activity activity, BaseVerifyListener verifyListener) {
        // 自定义授权与协议页面UI
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                .setStatusBarTransparent(true)
                .setAuthBGImgPath("login_fullscreen_dialog_bg")
                // 授权页 logo
                .setLogoImgPath("logo_login")
                .setLogoWidth(150)
                .setLogoHeight(150)
                .setLogoOffsetY(73)
                // 隐藏授权页标题栏
                .setNavHidden(true)
                // 授权页号码栏字体颜色
                .setNumberColor(Color.WHITE)
                .setNumberSize(20)
                .setNumFieldOffsetY(338 - getStatusBarHeight(activity))
                .setSloganOffsetY(366 - getStatusBarHeight(activity))
                .setSloganTextColor(0xFF8C87A5)
                .setSloganTextSize(10)
                .setLogBtnHeight(55)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnOffsetY(398 - getStatusBarHeight(activity))
                .setLogBtnWidth(250)
                .setLogBtnTextSize(15)
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath("inke_btn_login")
                .setPrivacyNavReturnBtn(createBackButton(activity))
                .setPrivacyState(true)
                // 隐藏隐私条款 checkbox
                .setPrivacyCheckboxHidden(true)
                .setAppPrivacyOne("《用户服务协议》", H5Url.URL_PRIVACY.getUrl())
                .setAppPrivacyTwo("《隐私政策》", H5Url.URL_SECRET.getUrl())
                .setPrivacyWithBookTitleMark(true)
                .setPrivacyText("登录即代表您同意", "以及", "和", "")
                .setAppPrivacyColor(0xFF8C87A5, 0xFF2F6EFF)
                .setPrivacyTextSize(10)
                .setPrivacyNavColor(Color.WHITE)
                .setPrivacyNavTitleTextColor(0xFF333333)
                .addCustomView(createCustomView(activity, verifyListener), false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        // The view may be null here, so the log falls back to a fixed label.
                        AppLogger.info("一键登录自定义View按钮以外区域点击事件, view = " + (view != null ? view.toString() : "custom view"));
                    }
                })
                .build();
        // A new config, and with it a new panel and back button, is built on every oneKeyLogin
        // call.
        return uiConfig;
    }

    //添加自定义视图
    private static View createCustomView(Activity activity, BaseVerifyListener verifyListener) {
        //自定义控件
        View view = LayoutInflater.from(activity).inflate(R.layout.jverify_login_panel, null);
        // All three ids must exist in jverify_login_panel; a missing one gives null and the
        // setOnClickListener below throws.
        View qqTv = view.findViewById(R.id.login_qq);
        View mobileTv = view.findViewById(R.id.login_mobile);
        View wechatTv = view.findViewById(R.id.login_wechat);
        qqTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told the choice (2 here, 1 for mobile, 3 for wechat) before the
                // auth page is dismissed.
                verifyListener.handleResultCode(2);
                JVerificationInterface.dismissLoginAuthActivity();
            }
        });
        mobileTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyListener.handleResultCode(1);
                JVerificationInterface.dismissLoginAuthActivity();
            }
        });
        wechatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyListener.handleResultCode(3);
                JVerificationInterface.dismissLoginAuthActivity();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The panel is centred at the parent's bottom and lifted by 85dp, converted to pixels.
        layoutParams.bottomMargin = DensityUtil.dpToPx(85);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Builds the privacy page's back arrow, centred vertically and placed 15dp, converted to
     * pixels, from the start edge.
     */
    private static ImageView createBackButton(Activity activity) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.ic_action_back_dark);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        layoutParams.setMarginStart(DensityUtil.dpToPx(15));
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    // 固定返回 0，授权页控件不做状态栏高度偏移
    public static int getStatusBarHeight(Context context) {
        // Since this is 0, the number field, slogan and login button sit at offsets 338, 366 and
        // 398. Returning 24 would move all three up to 314, 342 and 374, while the logo at 73
        // stays put.
        return 0;
    }


    /**
     * Passes the caller's token straight to PhoneLoginCtrl.loginByToken and returns its Observable
     * unchanged.
     */
    public static Observable<LoginResultModel> loginWithToken(String loginToken) {
        return PhoneLoginCtrl.loginByToken(loginToken);
    }
}
