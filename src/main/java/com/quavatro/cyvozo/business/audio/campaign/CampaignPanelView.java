/*
 * Hosts a web page in a bottom-sheet panel with a native title bar above it. createDialog wires
 * the panel into a dialog: showing the sheet loads the URL, and dismissing the dialog or detaching
 * the view destroys the web view. The back key first steps back through page history. Page events
 * reach the title bar through webViewListener, while the JavaScript bridge listener lets the page
 * show or hide the bar, set its right button, open a share dialog or close the panel. initView
 * must run before any of these callbacks, since they use the title bar, container and web view it
 * creates.
 */
package com.quavatro.cyvozo.business.audio.campaign;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galleza.common.ui.dialog.IkBottomSheetDialog;
import com.galleza.ssvoice.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebChromeClient;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebView;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebViewClient;
import com.quavatro.cyvozo.common.widget.webkit.WebPageListener;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.InkeJavaScriptActionBarModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RightButtonModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ShareInfoModel;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.webkit.share.UrlShareDialog;
import com.quavatro.cyvozo.webkit.share.action.ShareParams;

import java.lang.ref.WeakReference;

public class CampaignPanelView extends LinearLayout {

    private FrameLayout webContainer;
    private InKeWebView webView;
    private WeakReference<Context> contextRef;
    private InKeWebChromeClient webChromeClient;
    private ActionTitleBar actionTitleBar;
    private OpenGiftWallListener openGiftWallListener = null;
    private JsCloseListener jsCloseListener = null;
    /**
     * Top padding for the web container while the bar is shown. The 100 is replaced in initView by
     * 50dp in pixels, e.g. 150 on a density-3 screen.
     */
    private int titleBarHeight = 100;

    /**
     * Shared by the view client and the chrome client. Only a received title acts; every other
     * event keeps the empty base body.
     */
    private WebPageListener webViewListener = new NoOpWebViewListener() {

        @Override
        public void onReceivedTitle(String title) {
            actionTitleBar.setTitle(title);
            if (webView.canGoBack()) {
                actionTitleBar.setBackEnable(true);
            } else {
                actionTitleBar.setBackEnable(false);
            }
        }

        @Override
        public void onStartLoading() {
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_more:
                case R.id.text_action:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')");
                    break;
                case R.id.action_back:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    break;
            }
        }
    };


    private NoOpWebBridgeListener actionBarListener = new NoOpWebBridgeListener() {
        @Override
        public void setActionBar(InkeJavaScriptActionBarModel actionBarModel) {
            // A missing model, missing data or a title bar not yet built makes the call a no-op,
            // so the current mode and padding stay as they are.
            if (actionBarModel == null || actionBarModel.data == null || actionTitleBar == null) {
                return;
            }

            // Mode 0 when the page asks to show the bar, 1 otherwise. With show=true and
            // titleBarHeight 150, the padding below shifts the page down 150px.
            actionTitleBar.setDisplayMode(actionBarModel.data.show == true ? 0 : 1);
            if (actionBarModel.data.show == true) {
                webContainer.setPadding(0, titleBarHeight, 0, 0);
            } else {
                webContainer.setPadding(0, 0, 0, 0);
            }

        }

        @Override
        public void setRightButton(RightButtonModel rightButtonModel) {
            actionTitleBar.setRightAction(rightButtonModel);
        }

        // shareInfoModel and its data must be non-null, as both are dereferenced directly. Each
        // field is copied one to one into ShareParams.
        @Override
        public void setShareInfo(final ShareInfoModel shareInfoModel) {
            super.setShareInfo(shareInfoModel);
            ShareParams params = new ShareParams();
            params.title = shareInfoModel.data.title;
            params.description = shareInfoModel.data.content;
            params.url = shareInfoModel.data.url;
            params.imageUrl = shareInfoModel.data.imageUrl;
            params.shareType = shareInfoModel.data.shareType;
            params.extra = shareInfoModel.data.extra;
            params.tag = shareInfoModel.data.tag;
            showShareDialog(params);
        }

        @Override
        public void jsClosePage() {
            super.jsClosePage();
            // createDialog registers the dialog's cancel here, and cancelling dismisses the
            // dialog, whose dismiss listener then destroys the web view.
            if (jsCloseListener != null) {
                jsCloseListener.onJsClose();
            }
        }
    };

    private UrlShareDialog shareDialog = null;


    /**
     * The URL loads only when the sheet reports it is shown, not at creation. The caller still has
     * to show the returned dialog.
     */
    public static IkBottomSheetDialog createDialog(Context context, String url, OpenGiftWallListener listener) {
        IkBottomSheetDialog ikBottomSheetDialog = new IkBottomSheetDialog(context);
        CampaignPanelView view = new CampaignPanelView(context);
        view.setOpenGiftWallListener(listener);
        view.setOnJsClose(ikBottomSheetDialog::cancel);
        ikBottomSheetDialog.setOnBottomSheetShowListener(() -> loadPanelData(url, view));
        ikBottomSheetDialog.setOnDismissListener(dialogInterface -> onDialogDismissed(view, dialogInterface));
        ikBottomSheetDialog.setOnKeyListener((dialogInterface, i, event) -> onDialogKey(view, dialogInterface, i, event));
        ikBottomSheetDialog.setContentView(view);
        return ikBottomSheetDialog;
    }

    private static void loadPanelData(String url, CampaignPanelView view) {
        view.setData(new WebKitParam(url, true));
    }

    private static void onDialogDismissed(CampaignPanelView view, DialogInterface dialogInterface) {
        view.destroyWebView();
    }

    /**
     * Acts only on back key release. True consumes the key while the page can go back; false
     * leaves back handling to the dialog.
     */
    private static boolean onDialogKey(CampaignPanelView view, DialogInterface dialogInterface, int i, KeyEvent event) {
        if (i == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return view.handleBackPress();
        }
        return false;
    }

    public CampaignPanelView(Context context) {
        this(context, null);
    }

    public CampaignPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CampaignPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Detaching also reaches destroyWebView, so after a dialog dismissal it can run a second time
     * on the same web view.
     */
    @Override
    protected void onDetachedFromWindow() {
        openGiftWallListener = null;
        destroyWebView();
        super.onDetachedFromWindow();
    }

    public void setOpenGiftWallListener(OpenGiftWallListener listener) {
        this.openGiftWallListener = listener;
    }

    public void setOnJsClose(JsCloseListener jsCloseListener) {
        this.jsCloseListener = jsCloseListener;
    }

    public void setData(WebKitParam data) {
        if (data == null) {
            return;
        }
        String title = data.getTitle();
        String url = data.getUrl();
        webView.loadUrl(url);
    }

    /**
     * Ordering matters: resetWebView comes last because it needs both contextRef and the web view
     * created in code.
     */
    private void initView(Context context) {
        inflate(context, com.quavatro.cyvozo.R.layout.audio_room_campaign_panel, this);
        titleBarHeight = DensityUtils.dip2px(context, 50.0F);
        contextRef = new WeakReference<>(context);
        View viewRoot = findViewById(com.quavatro.cyvozo.R.id.view_root);
        ViewGroup.LayoutParams layoutParams = viewRoot.getLayoutParams();
        layoutParams.height = getPanelHeight(context);
        viewRoot.setLayoutParams(layoutParams);

        actionTitleBar = findViewById(com.quavatro.cyvozo.R.id.action_title_bar);
        // Back steps through page history only when there is history. More sends the
        // onTitleRightButtonClick action to the page's JavaScript handler.
        actionTitleBar.setActionCallback(new ActionTitleBar.ActionCallback() {
            @Override
            public void onBackClick() {
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            }

            @Override
            public void onMoreClick() {
                if (webView != null) {
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')");
                }
            }
        });

        webContainer = findViewById(com.quavatro.cyvozo.R.id.webContainer);

        FrameLayout.LayoutParams webLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView = new InKeWebView(context);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webContainer.addView(webView, webLayoutParams);
        resetWebView();
    }


    /**
     * Clears the old page and history, then attaches fresh clients sharing webViewListener plus
     * the bridge listener. If the context is gone, no clients are attached.
     */
    private void resetWebView() {
        if (webView != null) {
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            Context context = contextRef.get();
            webView.setWebViewClient(new InKeWebViewClient(context, this.webViewListener, ""));
            webChromeClient = new InKeWebChromeClient(context, this.webViewListener);
            webView.setWebChromeClient(this.webChromeClient);
            webView.setJsListener(actionBarListener);
        }
    }

    /**
     * Blanks, clears, pauses and destroys the web view, then removes it from the container.
     * Exceptions are printed, not rethrown.
     */
    private void destroyWebView() {
        if (webView != null) {
            try {
                webView.loadUrl("about:blank");
                webView.clearAnimation();
                webView.clearChildFocus(webView);
                webView.clearDisappearingChildren();
                webView.clearFocus();
                webView.clearFormData();
                webView.clearHistory();
                webView.clearMatches();
                webView.clearSslPreferences();
                webView.clearView();
                webView.onPause();
                webView.destroy();
                if (webContainer != null) {
                    webContainer.removeView(webView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * False when there is no web view or no history, letting the caller fall back to its own back
     * handling.
     */
    public boolean handleBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }


    /**
     * For example, a 1920px screen gives (int) 1472.64 = 1472px.
     */
    private int getPanelHeight(Context context) {
        return (int) (DensityUtils.getScreenHeight(context) * 0.767f);
    }

    /**
     * The context is cast to Activity; a non-Activity context throws, which the catch prints. Each
     * call replaces shareDialog.
     */
    private void showShareDialog(ShareParams params) {
        if (params == null) {
            return;
        }
        try {
            shareDialog = new UrlShareDialog((Activity) getContext());
            shareDialog.setShareParams(params);
            shareDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface OpenGiftWallListener {

    }

    public interface JsCloseListener {
        void onJsClose();
    }
}
