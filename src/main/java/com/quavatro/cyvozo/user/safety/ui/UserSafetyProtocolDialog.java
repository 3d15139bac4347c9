/*
 * Bottom-anchored dialog that shows a web page in an InKeWebView. The web view is created in code
 * and added to a container, next to an agree button and a cancel button. Agree records acceptance
 * through UserSafetyProtocolManager.saveShownState and closes the dialog. Cancel closes it, logs
 * the user out, finishes the host activity if it is still reachable, and opens login. Back first
 * steps through the web history. The host activity is held through a SoftReference, and view setup
 * is skipped once that reference is empty.
 */
package com.quavatro.cyvozo.user.safety.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebView;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebViewClient;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.user.safety.UserSafetyProtocolManager;

import java.lang.ref.SoftReference;

public class UserSafetyProtocolDialog extends CommonDialog implements View.OnClickListener {
    /**
     * Agree button, matched in onClick by R.id.btn_dialog_right.
     */
    private Button rightButton;
    private Button cancelButton;
    private InKeWebView webView;
    /**
     * A SoftReference lets the activity be collected under memory pressure, which is why each use
     * checks get() for null.
     */
    private SoftReference<Activity> activityRef;
    private RelativeLayout webContainer;

    public UserSafetyProtocolDialog(Activity activity) {
        super(activity, R.style.Room_User_BottomShowDialog);
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activityRef = new SoftReference<>(activity);
        this.setContentView(R.layout.dialog_user_safety_protocol);
        initWindow();
        initViews();
    }

    private void initWindow() {
        this.getWindow().setGravity(Gravity.CENTER);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    public void initViews() {
        // When the activity is gone, no buttons are bound and no web view is created.
        if (activityRef == null || activityRef.get() == null) return;

        rightButton = this.findViewById(R.id.btn_dialog_right);
        rightButton.setOnClickListener(this);
        cancelButton = this.findViewById(com.cyvozo.gift.R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        // The web view is built with the activity rather than the application context.
        webView = new InKeWebView(activityRef.get());

        // MATCH_PARENT on both axes makes the web view fill dialog_webview_container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        webContainer = findViewById(R.id.dialog_webview_container);

        webContainer.addView(webView);

        setupWebView();
    }

    private void setupWebView() {
        if (webView != null) {
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();

            // Returning true consumes every long press on the page, so the web view's default
            // long-press handling does not run.
            webView.setOnLongClickListener(view -> consumeLongClick(view));

            if (activityRef == null || activityRef.get() == null) return;

            Context context = activityRef.get();
            webView.setWebViewClient(new InKeWebViewClient(context, null, ""));
        }
    }

    @Override
    protected void setupWindow(Context context) {
        // Width matches the parent, the window anchors at the bottom, and the height comes from
        // the dimens_dip_270 resource.
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = (int) context.getResources().getDimension(R.dimen.dimens_dip_270);//270
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void onBackPressed() {
        AppLogger.d("onBackPressed.......");
        try {
            // Web history is walked first. After following one link, the first back returns to the
            // agreement page, and the next back reaches super.onBackPressed. Exceptions are
            // printed and swallowed.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setParam(WebKitParam param) {
        // A null param closes the dialog instead of loading anything.
        if (param == null) {
            this.dismiss();
        } else {
            loadUrl(param.getUrl());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key-down and routed to onBackPressed. Other keys are logged and get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }
        AppLogger.d("onKeyDown.......");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The cancel id is checked first, then the agree id. Any other id does nothing.
        if (id != com.cyvozo.gift.R.id.btn_cancel) {
            if (id == R.id.btn_dialog_right) {
                UserSafetyProtocolManager.getInstance().saveShownState();
                this.dismiss();
            }
        } else {
            // Declining dismisses the dialog, logs out, and finishes the host activity. It falls
            // back to the application context for opening login when the activity reference is
            // empty.
            this.dismiss();

            UserManager.getInstance().logout();

            Context context;

            if (activityRef != null && activityRef.get() != null) {
                Activity activity = activityRef.get();
                activity.finish();
                context = activity;
            } else {
                context = ResourceUtils.getAppContext();
            }

            ServiceCenter.get(LoginService.class).openLogin(context, "");
        }
    }

    private void loadUrl(String url) {
        // Relies on initViews having created webView.
        webView.loadUrl(url);
    }

    private static boolean consumeLongClick(View view) {
        // Always true, so the long press counts as handled.
        return true;
    }
}
