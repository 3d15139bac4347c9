/*
 * Each handle overload acts on one bridge model for a web dialog. The login case starts login at
 * once and, when the model carries a url, registers one user listener, kept in a static field so a
 * new call replaces the old. That listener loads the url into the dialog's web views after a real
 * login and is removed then or when the dialog's window detaches. The other cases touch only the
 * dialog, the event bus or WeChat.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.event.GiftWallEvent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.webkit.bridge.InkeJsLoginModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsRedeemDiamondModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsTopTitleModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsWXEmpowerModel;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WXAccount;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.mechanism.user.UserStateListener;

import de.greenrobot.event.EventBus;

/**
 * What a web dialog ({@link InKeWebDialog}) does for the bridge calls of its page (as the web screen does for the same
 * calls): log in and reload the page's target, show a redeem result, set the title, start WeChat
 * authorisation.
 */
final class JsActionHandler {

    /**
     * The single pending login listener across all dialogs; a later login call removes the one
     * before it.
     */
    private static UserStateListener sLoginListener;

    private JsActionHandler() {
    }

    /** Starts login; once logged in, the dialog loads the page's target url. */
    static void handle(Dialog dialog, InkeJsLoginModel model) {
        // Login starts even when the model has no url; then there is nothing to open afterwards.
        ServiceCenter.getService(LoginService.class).login(ResourceUtils.getContext(), "WEB");
        if (model == null || model.data == null || TextUtils.isEmpty(model.data.url)) {
            return;
        }
        if (sLoginListener != null) {
            UserManager.getInstance().removeListener(sLoginListener);
        }
        UserStateListener listener = new UserStateListener() {
            @Override
            public void afterLogin() {
                super.afterLogin();
                // A login event while still signed out keeps the listener waiting.
                if (UserManager.getInstance().isNotLoggedIn()) {
                    return;
                }
                UserManager.getInstance().removeListener(this);
                // Cleared only if no later call has replaced it.
                if (sLoginListener == this) {
                    sLoginListener = null;
                }
                ViewGroup container = dialog.findViewById(R.id.dialog_webview_container);
                // Each web view child loads the target; nothing loads once the dialog is no longer
                // showing.
                for (int i = 0; dialog.isShowing() && container != null && i < container.getChildCount(); i++) {
                    if (container.getChildAt(i) instanceof WebView) {
                        ((WebView) container.getChildAt(i)).loadUrl(model.data.url);
                    }
                }
            }
        };
        sLoginListener = listener;
        UserManager.getInstance().addListener(listener);
        dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching the dialog's window drops the listener, so a later login does not load
                // into a closed dialog.
                v.removeOnAttachStateChangeListener(this);
                UserManager.getInstance().removeListener(listener);
                if (sLoginListener == listener) {
                    sLoginListener = null;
                }
            }
        });
    }

    /** A successful redeem refreshes the gift wall and closes the dialog. */
    static void handle(Dialog dialog, JsRedeemDiamondModel model) {
        // Anything else, including a null model or info, leaves the dialog open.
        if (model != null && model.info != null && model.info.isSuccess()) {
            EventBus.getDefault().post(new GiftWallEvent());
            ToastDispatcher.show("兑换成功");
            dialog.dismiss();
        }
    }

    static void handle(Dialog dialog, JsTopTitleModel model) {
        TextView title = dialog.findViewById(R.id.dialog_webview_title);
        if (title != null) {
            // A missing model or info clears the title rather than keeping the old one.
            title.setText(model == null || model.info == null ? "" : model.info.title);
        }
    }

    static void handle(Dialog dialog, JsWXEmpowerModel model) {
        Context context = dialog.getContext();
        // Without WeChat installed, a message dialog says so and no login starts.
        if (!WXAccount.getInstance(context).isWxInstalled()) {
            DialogHelper.showMessage(context, ResourceUtils.getString(com.quavatro.cyvozo.common.R.string.share_fail_not_install_tip));
            return;
        }
        WXAccount.getInstance(context).login();
    }
}
