/*
 * Shows a web page in a WebView inside a swipe-to-dismiss screen and sends the results of native
 * actions back to that page. The screen is driven by a WebKitParam carried in the launching
 * intent. onCreate finds the views, setData reads the param, installs the WebView clients with
 * this activity as their callback, and loads the URL. The clients report back through the
 * JsBridgeCallback methods, and many of those post a message to ActivityHandler instead of
 * touching views directly. Native outcomes such as share results, login, auth codes, phone
 * binding, certification and wallet recharge reach the page as loaded
 * javascript:sendInkeJsInfo(...) URLs. The page can show or hide the title bar, which is done with
 * delayed runnables that animate the bar's top margin.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.android.wallet.BalanceObserver;
import com.galleza.android.wallet.WalletManager;
import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.galleza.common.ui.statusbar.StatusBarHelper;
import com.galleza.common.ui.util.DensityUtil;
import com.cyvozo.gift.giftwall.event.GiftWallEvent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.commercial.gain.event.IdCertificationEvent;
import com.quavatro.cyvozo.business.login.event.PhoneBindResultEvent;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.UrlUtil;
import com.quavatro.cyvozo.common.widget.ScreenUtils;
import com.quavatro.cyvozo.common.widget.base.SwipeBackActivity;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.swipelayout.SwipeBackLayout;
import com.quavatro.cyvozo.common.widget.webkit.bridge.InkeJsLoginModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.InkeJavaScriptActionBarModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.LivePreInfoModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RedPocketImageModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RedeemDiamondModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RightButtonModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ShareInfoModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.TopTitleModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.WXEmpowerModel;
import com.quavatro.cyvozo.common.widget.webkit.event.InstallStatusEvent;
import com.quavatro.cyvozo.common.widget.webkit.model.JSResultModel;
import com.quavatro.cyvozo.common.widget.webkit.model.JSResultWXCertificationModel;
import com.quavatro.cyvozo.common.widget.webkit.model.JSResultZMModel;
import com.quavatro.cyvozo.download.DownloadService;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageHandler;
import com.quavatro.cyvozo.mechanism.event.ShareEvent;
import com.quavatro.cyvozo.mechanism.event.ShareToWxEvent;
import com.quavatro.cyvozo.mechanism.event.WxAuthEvent;
import com.quavatro.cyvozo.mechanism.event.ZmxyEvent;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.log.LogReporter;
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.thirdpart.share.ShareChannelManager;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WXAccount;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.mechanism.user.UserStateListener;
import com.quavatro.cyvozo.webkit.share.UrlShareDialog;
import com.quavatro.cyvozo.webkit.share.action.ShareParams;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import rx.functions.Func0;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * The activity runs immersive with a light status bar, so setData pushes the title bar down by the
 * status bar height through its top margin to keep it below the status bar.
 */
@ActivityConfig(immersive = true, lightStatusBar = true)
public class InKeWebActivity extends SwipeBackActivity implements View.OnClickListener, JsBridgeCallback, HomePageListener {
    public static final String WX_WEBKIT = "dmwebkit";
    /**
     * qq分享回调
     */
    public IUiListener qqShareListener = new IUiListener() {
        // Time of the last success toast, or -1 before the first one. It is used to drop a second
        // success toast that arrives within 300 ms of the previous one.
        private long lastShareTime = -1;

        @Override
        public void onCancel() {
            InKeWebActivity.this.callbackH5ShareResult(false);
            switch (ShareChannelManager.getInstance().platform) {
                case 0:
                    ToastDispatcher.show(ResourceUtils.getString(R.string.share_cancel));
                    break;
                case 1:
                    ToastDispatcher.show(ResourceUtils.getString(R.string.share_cancel));
                    break;
            }
        }

        @Override
        public void onComplete(Object response) {
            InKeWebActivity.this.callbackH5ShareResult(true);
            long current = System.currentTimeMillis();
            // Example: a success at 1000 ms records 1000, and another at 1200 ms gives 200 < 300
            // and returns before the toast. The page was still told about both, because
            // callbackH5ShareResult runs before this check.
            if (-1 != lastShareTime && current - lastShareTime < 300) {
                return;
            }
            lastShareTime = System.currentTimeMillis();
            switch (ShareChannelManager.getInstance().platform) {
                case 0:
                    ToastDispatcher.show(ResourceUtils.getString(R.string.share_success));
                    break;
                case 1:
                    ToastDispatcher.show(ResourceUtils.getString(R.string.share_success));
                    break;
            }
        }

        @Override
        public void onError(UiError e) {
            InKeWebActivity.this.callbackH5ShareResult(false);
            switch (ShareChannelManager.getInstance().platform) {
                case 0:
                    ToastDispatcher.show(ResourceUtils.getString(com.quavatro.cyvozo.common.R.string.share_failure));
                    break;
                case 1:
                    ToastDispatcher.show(ResourceUtils.getString(com.quavatro.cyvozo.common.R.string.share_failure));
                    break;
            }
        }
    };
    /**
     * Read only by ShareResultListener.getUrl. That method returns an empty string when this is
     * null or its url is empty.
     */
    private RedPocketImageModel.ImageData shareRedPocketImageData;
    /**
     * Assigned by onLoadShareUrl only for non-empty values, so an empty report keeps the previous
     * URL.
     */
    public String shareUrl;
    /**
     * These three share fields are copied from the WebKitParam in setData. When all three are
     * non-empty, the right image button is shown from the start.
     */
    public String shareImg;
    public String shareTitle;
    public String shareDesc;
    public static final String weixin = "weixin";
    private static final String WEB_SECRET_PARAM = "n_e=1";
    /**
     * Set to true by the first setRightButton call and never reset. From then on, clicks on either
     * right control are forwarded to the page instead of opening the native share dialog.
     */
    private boolean isJsSetInfo;
    private ImageButton back;
    private ImageView mImageClose;
    private TextView txt_title;
    private TextView right_txt;
    private ActionButtonController rightBtn;
    /**
     * webview的titlebar
     */
    private RelativeLayout mTitleBar;
    private LinearLayout mWebLayout;
    /**
     * webview
     */
    private InKeWebView webView;
    private InKeWebViewClient mWebviewClient;
    private InKeWebChromeClient mInKeWebChromeClient;
    private ProgressBar loading_progress;
    /**
     * Copied from the WebKitParam in setData.
     */
    private String downFileName;
    private boolean allowCancelDown = false;
    /**
     * Copied from the param's type. updateProgress shows the progress bar only when this is 4.
     */
    private int ViewType = 0;
    /**
     * True when the param carried no title. It lets onReceivedTitle replace the empty title with
     * the page's own title.
     */
    private boolean isNeedChangeTitle = false;
    /**
     * Share parameters used by shareAndMaiDian(). It is filled either by a ShareEvent with a
     * non-empty title or by setShareInfo.
     */
    private ShareParams mEntity;
    /**
     * The dialog built most recently by gotoWebShareDialog. callbackH5ShareResult reads its
     * platform and does nothing while this is null.
     */
    private UrlShareDialog mShareDialog;

    /**
     * The param's from value. It is handed to the WebViewClient, compared in onBackPressed, and
     * written into the share params' url field before sharing.
     */
    private String mSoucreFrom;
    /**
     * Set in onStart. setActionBar waits until 300 ms after this time before starting any
     * title-bar animation.
     */
    private long mPageStartTime;
    /**
     * Receives callbacks from the WebView clients. It holds the activity only weakly, and
     * clearWebView empties its queue during teardown.
     */
    private InKeWebActivity.ActivityHandler mInKeWebHandle = new InKeWebActivity.ActivityHandler(this);
    /**
     * Runs the delayed show and hide runnables for the title bar. setActionBar removes both before
     * posting, so only the newest request stays pending.
     */
    private Handler mHandler = new Handler();
    /**
     * Both heights are in pixels and are set in setData only when the URL is non-empty. They are
     * the end points of the title-bar margin animations.
     */
    private int titleBarHeight;
    private int statusBarHeight;
    /**
     * The last darkStatus received from setActionBar. It is applied to the status bar only once
     * the title bar is hidden.
     */
    private boolean darkStatus = true;
    /**
     * Registered with EventCenter for event type 50000 in registerEventListener, and set back to
     * null in removeEventListener.
     */
    private MessageHandler mWxShareListener;
    /**
     * Checked by every progress-bar helper before it changes the bar.
     */
    private boolean showProgressBar = true;
    /**
     * 网页完成后返回首页
     */
    private boolean mBackHomepage = false;
    /**
     * Set on pause and cleared on resume. Only a resume that follows a pause asks the page to
     * refresh, so the first resume after creation does not.
     */
    private boolean needToFresh = false;
    private boolean isShareToWx;
    /**
     * setData overwrites this with the param's from value, and onDestroy compares it.
     */
    private String from = "";
    /**
     * The single listener added by jsLogin. A new jsLogin call removes the old one before adding
     * its own, and onDestroy removes whatever is left.
     */
    private UserStateListener mLoginListener;

    public InKeWebActivity() {
    }

    public static void openLink(Context context, WebKitParam webKitParam) {
        if (UserManager.getInstance().isNotLoggedIn()) {
            String url = webKitParam.getUrl();
            if (!url.contains("?")) {
                url = url + "?";
            }
            url += "isLogin=" + (UserManager.getInstance().isNotLoggedIn() ? "0" : "1");
            InKeWebActivity.realOpenLink(context, new WebKitParam(url));
        } else {
            InKeWebActivity.realOpenLink(context, webKitParam);
        }
    }

    /**
     * 打开H5界面，不带是否登录标记
     */
    public static void openLinkNoLimit(Context context, WebKitParam webKitParam) {
        InKeWebActivity.realOpenLink(context, webKitParam);
    }

    /**
     * The param travels as a Serializable under WEBKIT_PARAMS, the key that setData reads back. A
     * context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
     * required.
     */
    private static void realOpenLink(Context context, WebKitParam param) {
        Intent intent = new Intent(context, InKeWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("WEBKIT_PARAMS", param);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * The dialog is created before the entity check, so mShareDialog is replaced even when no
     * dialog is shown. Exceptions thrown by show are caught and printed.
     */
    private void gotoWebShareDialog(Activity activity, ShareParams entity) {
        if (activity == null) {
            return;
        }
        mShareDialog = new UrlShareDialog(activity);
        if (entity == null) {
            return;
        }
        mShareDialog.setShareParams(entity);
        try {
            mShareDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享结果web接口回调
    public void callbackH5ShareResult(boolean isSuccess) {
        // Platforms 1 to 5 map to a platform name, and the result flag is 1 or 0; any other
        // platform value sends nothing. For example, a success on platform 3 sends
        // {action:shareUrl, data:{result:1, platform:wechat}} as a quoted string argument.
        if (webView == null || mShareDialog == null) {
            return;
        }
        if (isSuccess) {
            switch (mShareDialog.getSharePlatform()) {
                case 1:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"qq\"}}')");
                    break;
                case 2:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"qzone\"}}')");
                    break;
                case 3:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"wechat\"}}')");
                    break;
                case 4:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"moments\"}}')");
                    break;
                case 5:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"weibo\"}}')");
                    break;
            }
        } else {
            switch (mShareDialog.getSharePlatform()) {
                case 1:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"qq\"}}')");
                    break;
                case 2:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"qzone\"}}')");
                    break;
                case 3:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"wechat\"}}')");
                    break;
                case 4:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"moments\"}}')");
                    break;
                case 5:
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"weibo\"}}')");
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // requestWindowFeature has to run before content is added to the window, which is why it
        // comes ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setProgressBarVisibility(false);
        setContentView(R.layout.webview);
        // The screen slides in from the right, and finish() plays the matching slide-out.
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);

        // The order matters because setData uses views found in initView. setData may call
        // finish() when the param is missing, but registerEventListener still runs afterwards, and
        // onDestroy undoes that registration.
        initSwipeBackLayout();
        initView();
        setData();
        registerEventListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the page to refresh itself instead of reloading it natively.
        if (needToFresh) {
            webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"pageWillAppearNeedRefresh\"}')");
        }
        needToFresh = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        needToFresh = true;
    }

    private void initSwipeBackLayout() {
        SwipeBackLayout layout = this.getSwipeBackLayout();
        layout.setEdgeTrackingEnabled(1);
        layout.setEdgeSize(ScreenUtils.getSwipeEdgeSize(this));
        //让屏幕常亮
        Window window = getWindow();
        if (window != null) {
            View view = window.getDecorView();
            if (view != null) {
                view.setKeepScreenOn(true);
            }
        }
    }

    public void initView() {
        webView = findViewById(R.id.webview);
        loading_progress = findViewById(R.id.loading_process_dialog_progressBar);
        // The max of 10000 matches updateProgress, which multiplies the WebView's 0 to 100
        // progress by 100.
        loading_progress.setMax(10000);


        txt_title = findViewById(androidx.core.R.id.title);
        txt_title.setText("");
        back = findViewById(com.galleza.ssvoice.R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mImageClose = findViewById(R.id.iv_close);
        mImageClose.setOnClickListener(this);
        right_txt = findViewById(R.id.right_txt);
        right_txt.setOnClickListener(this);
        rightBtn = new ActionButtonController((ImageButton) findViewById(R.id.rbtn));
        rightBtn.bindClickListener(this);
        mTitleBar = findViewById(com.galleza.ssvoice.R.id.title_bar);
        mWebLayout = findViewById(R.id.inke_web_container);

        // 钱包观察者
        WalletManager.Companion.getInstance().getVersion().observe(this, new BalanceObserver() {
            @Override
            public void onRecharged() {
                // update h5
                if (webView != null) {
                    // The observer is tied to this activity's lifecycle through observe. After a
                    // recharge, the page gets a payResult action with status 1. webView becomes
                    // null in clearWebView, hence the check.
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"payResult\",\"data\":{\"status\":1}}')");
                }
            }
        });
    }

    /**
     * Clears any earlier content, history and child views. It then installs this activity as the
     * JS listener and as the callback for both new clients, and adds a DownloadStartListener.
     */
    private void initWebView(Intent intent, boolean canlongclick) {
        if (webView == null) {
            return;
        }
        webView.clearView();
        webView.clearHistory();
        webView.removeAllViews();
        webView.setJsListener(this);
        mWebviewClient = new InKeWebViewClient(this, this, mSoucreFrom);
        webView.setWebViewClient(mWebviewClient);
        mInKeWebChromeClient = new InKeWebChromeClient(this, this);
        webView.setWebChromeClient(mInKeWebChromeClient);
        webView.setDownloadListener(new DownloadStartListener());
        // When the param disallows long clicks, this listener consumes every long click by
        // returning true, so the WebView's own long-press handling never runs.
        if (!canlongclick) {
            webView.setLongClickable(true);
            webView.setOnLongClickListener(v -> true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 10103 and 10104 are routed to the Tencent SDK together with
        // qqShareListener. Request code 1 with RESULT_OK reloads the page. Every result is also
        // passed on to the chrome client.
        if (requestCode == 10103 && resultCode == RESULT_OK) {
            Tencent.handleResultData(data, qqShareListener);
        }
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
        if (resultCode == RESULT_OK && requestCode == 1) {
            webView.reload();
        }
        if (mInKeWebChromeClient != null) {
            mInKeWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        AppLogger.debug("onBackPressed.......");
        try {
            // Back first walks the WebView history. The activity is left only when there is no
            // earlier page to return to.
            if (webView != null && webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return;
            } else {
                // For the new_user_guide source, DMGT.launchIntent runs and the activity finishes,
                // and then the checks below still run. Any exception in this path is caught and
                // printed, which leaves the activity open.
                if (mSoucreFrom.equals("new_user_guide")) {
                    DMGT.launchIntent(this, null);
                    finish();
                }
                if (mBackHomepage) {
                    DMGT.launchIntent(this, null);
                }
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        // Finishes at once if the intent has no extras or no WEBKIT_PARAMS entry, so nothing below
        // runs without a param.
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }
        WebKitParam webKitParam = (WebKitParam) intent.getSerializableExtra("WEBKIT_PARAMS");
        if (webKitParam == null) {
            finish();
            return;
        }
        String title = webKitParam.getTitle();
        downFileName = webKitParam.getDownFileName();
        ViewType = webKitParam.getType();
        allowCancelDown = webKitParam.isDownCancelAllow();
        shareImg = webKitParam.getShare_img();
        shareTitle = webKitParam.getShare_title();
        shareDesc = webKitParam.getShare_desc();
        mSoucreFrom = webKitParam.getFrom();
        from = webKitParam.getFrom();

        String weburl = webKitParam.getUrl();
        // For a non-empty URL, the title bar gets a white background and is pushed below the
        // status bar by a top margin. The two heights used by the title-bar animations are also
        // recorded here. For example, 45 dp gives a titleBarHeight of 135 px at density 3.
        if (!TextUtils.isEmpty(weburl)) {
            mWebLayout.setBackgroundColor(Color.TRANSPARENT);
            mTitleBar.setBackgroundColor(Color.WHITE);
            titleBarHeight = DensityUtil.dpToPx(45);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleBar.getLayoutParams();
            statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
            params.topMargin = statusBarHeight;
            mTitleBar.setLayoutParams(params);
        }
        // The WebView is set up with the param's canLongClick flag before the first load.
        initWebView(intent, webKitParam.canLongClick);

        // An explicit title is kept. Without one, isNeedChangeTitle lets the page's own title
        // replace it later.
        if (!StringUtils.isEmpty(title)) {
            updateTitle(title);
        } else {
            isNeedChangeTitle = true;
        }

        if (!StringUtils.isEmpty(shareImg) && !StringUtils.isEmpty(shareTitle) && !StringUtils.isEmpty(shareDesc)) {
            rightBtn.setButtonVisibility(View.VISIBLE);
        }
        loadUrl(weburl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through onBackPressed and consumes the event, so super never sees
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        AppLogger.debug("onKeyDown.......");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHideLoading() {
        // These callbacks post a message instead of changing views directly, so the change runs on
        // the handler's looper. Messages still queued are dropped once clearWebView empties the
        // queue.
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(ActivityHandler.HIDE_LOADING);
        }
    }

    @Override
    public void onStartLoading() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(ActivityHandler.SHOW_LOADING);
        }
    }

    @Override
    public void onLoadShareUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            this.shareUrl = url;
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        // Only used when the param gave no title. Empty titles are ignored.
        if (mInKeWebHandle != null && isNeedChangeTitle) {
            if (StringUtils.isEmpty(title)) {
                return;
            }
            Message msg = new Message();
            msg.what = ActivityHandler.UPDATE_TITLE;
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            msg.setData(bundle);
            mInKeWebHandle.sendMessage(msg);
        }
    }

    @Override
    public void onFinish() {
        if (mInKeWebHandle != null) {
            // The page asked to close, so finish runs from the handler's queue.
            mInKeWebHandle.sendEmptyMessage(ActivityHandler.FINISH);
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Unlike its neighbours, this posts without a null check. The progress value travels in
        // the message bundle under newProgress.
        Message msg = new Message();
        msg.what = ActivityHandler.UPDATE_PROGRESS;
        Bundle bundle = new Bundle();
        bundle.putInt("newProgress", newProgress);
        msg.setData(bundle);
        mInKeWebHandle.sendMessage(msg);
    }

    @Override
    public void onShowCloseBtn() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(ActivityHandler.SHOW_CLOSE_BTN);
        }
    }

    @Override
    public void onInitTitlebar() {
        // INVISIBLE hides both right controls but keeps the space they take in the layout.
        right_txt.setVisibility(View.INVISIBLE);
        rightBtn.setButtonVisibility(View.INVISIBLE);
    }

    @Override
    public void setActionBar(InkeJavaScriptActionBarModel model) {
        if (model == null || model.info == null) {
            return;
        }
        // darkStatus is stored on both paths, but only the hide path applies it.
        boolean show = model.info.show;
        darkStatus = model.info.darkStatus;
        if (show) {
            // 移除尚未执行的延时runnable
            mHandler.removeCallbacks(mHideTitleBarRunnable);
            mHandler.removeCallbacks(mShowTitleBarRunnable);

            //隐藏动画正在执行，停止
            if (mHideAnimator != null && mHideAnimator.isRunning()) {
                mHideAnimator.cancel();
            }

            if (mShowAnimator != null && mShowAnimator.isRunning()) { //显示动画正在执行，继续执行
                return;
            }
            // Both branches wait until 300 ms after onStart: the delay is 300 minus the elapsed
            // time, clamped at 0. For example, a call 120 ms after onStart posts with a 180 ms
            // delay, while a call at 450 ms posts with 0.
            long pastTime = System.currentTimeMillis() - mPageStartTime;
            long remainTime = 300L - pastTime;
            long delayMills = remainTime >= 0 ? remainTime : 0;
            mHandler.postDelayed(mShowTitleBarRunnable, delayMills);
        } else {
            // 移除尚未执行的延时runnable, 再执行隐藏动作
            long pastTime = System.currentTimeMillis() - mPageStartTime;
            long remainTime = 300L - pastTime;
            long delayMills = remainTime >= 0 ? remainTime : 0;

            mHandler.removeCallbacks(mHideTitleBarRunnable);
            mHandler.removeCallbacks(mShowTitleBarRunnable);

            //显示动画正在执行，停止
            if (mShowAnimator != null && mShowAnimator.isRunning()) {
                mShowAnimator.cancel();
            }

            if (mTitleBar != null && mTitleBar.getVisibility() == View.GONE) {  //Bar已经隐藏
                StatusBarHelper.setStatusBarDarkMode(this, darkStatus);
                return;
            }

            if (mHideAnimator != null && mHideAnimator.isRunning()) { //隐藏动画正在执行，不再执行
                return;
            }
            // The hide runnable is posted only when the bar is still visible and no hide animation
            // is already running.
            mHandler.postDelayed(mHideTitleBarRunnable, delayMills);
        }
    }

    private void hideLoading() {
        if (loading_progress != null && showProgressBar) {
            loading_progress.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loading_progress != null && showProgressBar) {
            loading_progress.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle(String title) {
        if (txt_title == null) {
            return;
        }
        if (!StringUtils.isEmpty(title)) {
            txt_title.setText(title);
        }
    }

    /**
     * Only ViewType 4 shows progress. The 0 to 100 value is scaled to the bar's max of 10000, so
     * 45 becomes 4500 and is shown, while 100 becomes 10000, equals the max and hides the bar.
     * Every other type hides the bar on any progress.
     */
    private void updateProgress(int newProgress) {
        if (loading_progress != null && showProgressBar) {
            if (ViewType == 4) {
                newProgress = newProgress * 100;
                if (newProgress == loading_progress.getMax()) {
                    loading_progress.setVisibility(View.GONE);
                } else {
                    loading_progress.setVisibility(View.VISIBLE);
                    loading_progress.setProgress(newProgress);
                }
            } else {
                loading_progress.setVisibility(View.GONE);
            }
        }
    }

    private void showCloseBtn() {
        // The close button is visible exactly when the WebView has a page to go back to. The
        // isShown checks skip changes that would make no difference.
        if (webView != null) {
            if (webView.canGoBack()) {
                if (mImageClose != null && !mImageClose.isShown()) {
                    mImageClose.setVisibility(View.VISIBLE);
                }
            } else {
                if (mImageClose != null && mImageClose.isShown()) {
                    mImageClose.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setRightButton(RightButtonModel rightButtonModel) {
        // The flag is set even when the model is null. Type 0 shows the text control with the
        // model's text, type 1 shows the image button, and any other type hides both.
        isJsSetInfo = true;
        if (rightButtonModel != null) {
            if (rightButtonModel.info.type == 0) {
                right_txt.setVisibility(View.VISIBLE);
                rightBtn.setButtonVisibility(View.INVISIBLE);
                right_txt.setText(rightButtonModel.info.text);
            } else if (rightButtonModel.info.type == 1) {
                right_txt.setVisibility(View.INVISIBLE);
                rightBtn.setButtonVisibility(View.VISIBLE);
            } else {
                right_txt.setVisibility(View.INVISIBLE);
                rightBtn.setButtonVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setShareInfo(ShareInfoModel shareInfoModel) {
        if (mEntity == null) {
            mEntity = new ShareParams();
        }
        mEntity.title = shareInfoModel.info.title;
        mEntity.imageUrl = shareInfoModel.info.imageUrl;
        mEntity.targetUrl = shareInfoModel.info.targetUrl;
        mEntity.description = shareInfoModel.info.description;
        mEntity.imageUrls = shareInfoModel.info.imageUrls;
        mEntity.subject = shareInfoModel.info.subject;
        mEntity.shareItems = shareInfoModel.info.shareItems;
        shareAndMaiDian(mEntity);
    }

    @Override
    public void updateLivePreInfo(LivePreInfoModel livePreModel) {
        LivePreInfoModel.Info info = livePreModel.info;
    }

    @Override
    public void jsClosePage() {
        finish();
    }

    @Override
    public void setWXEmpowerModel(WXEmpowerModel model) {
        // If WXAccount reports the app is not installed, a message dialog is shown and no login is
        // attempted. Otherwise the WXAccount login starts.
        if (!WXAccount.getInstance(this).isWxInstalled()) {
            DialogHelper.showMessage(this, ResourceUtils.getString(com.quavatro.cyvozo.common.R.string.share_fail_not_install_tip));
            return;
        }
        WXAccount.getInstance(this).login();
    }

    public void onEventMainThread(WxAuthEvent event) {
        if (event == null) {
            return;
        }
        // Only get_weixin_code events that carry a bundle are forwarded. The code read from the
        // bundle is sent to the page as a bindWeChatResult action.
        if (event.type.equals("get_weixin_code")) {
            if (event.bundle != null) {
                String code = event.bundle.getString("_wxapi_sendauth_resp_token");
                JSResultWXCertificationModel jsModel = new JSResultWXCertificationModel();
                jsModel.action = "bindWeChatResult";
                jsModel.data = new JSResultWXCertificationModel.JSResultData();
                jsModel.data.code = code;
                String jsString = "javascript:sendInkeJsInfo(" + JsonParser.toJson(jsModel) + ")";
                webView.loadUrl(jsString);
            }
        }
    }

    @Override
    public void jsLogin(InkeJsLoginModel mModel) {
        // Starts the login flow and then captures the uid= and sid= fragments as they stand now.
        // afterLogin can then swap these for the new user's values in the target URL.
        ServiceCenter.getService(LoginService.class).login(ResourceUtils.getContext(), "WEB");
        // Each supplier reads UserManager every time it is called. The same supplier therefore
        // gives the old values here and the new ones inside afterLogin.
        Func0<String> UID = () -> "uid=" + UserManager.getInstance().getUid();
        Func0<String> SID = () -> "sid=" + UserManager.getInstance().getSid();
        Func0<String> LOGIN = () -> "isLogin=1";
        String oldUid = UID.call();
        String oldSid = SID.call();
        UserStateListener mLogin = new UserStateListener() {
            @Override
            public void afterLogin() {
                super.afterLogin();
                // Returns while still logged out and leaves this listener registered. It removes
                // itself after a reload, or at once when the page named no target url.
                if (UserManager.getInstance().isNotLoggedIn()) {
                    return;
                }
                WebKitParam webParam = new WebKitParam(null);
                String targetUrl = mModel.data == null ? null : mModel.data.url;
                if (targetUrl == null) {
                    UserManager.getInstance().removeListener(this);
                    return;
                }
                try {
                    // If decoding throws, the URL stays as the page sent it.
                    targetUrl = URLDecoder.decode(targetUrl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String newUid = UID.call();
                String newSid = SID.call();
                String newLogin = LOGIN.call();
                if (UrlUtil.isInkeUrl(targetUrl)) {
                    targetUrl = targetUrl.replace(oldUid, newUid).replace(oldSid, newSid);
                }
                targetUrl = targetUrl.replace("isLogin=0", newLogin);
                webParam.setUrl(targetUrl);
                //清理历史记录
                if (mWebviewClient != null) {
                    // Set before loadUrl so the client already has the flag when the new load
                    // starts.
                    mWebviewClient.setNeedClearHistory(true);
                }
                loadUrl(targetUrl);
                UserManager.getInstance().removeListener(this);
            }
        };
        // At most one pending login listener is kept, so repeated jsLogin calls never stack
        // listeners.
        if (mLoginListener != null) {
            UserManager.getInstance().removeListener(mLoginListener);
        }
        mLoginListener = mLogin;
        UserManager.getInstance().addListener(mLogin);
    }

    @Override
    public void setTopTitle(TopTitleModel model) {
        // A null model or null info clears the title instead of leaving the old one in place.
        if (model == null || model.info == null) {
            txt_title.setText("");
            return;
        }
        txt_title.setText(model.info.title);
    }

    @Override
    public void redeemDiamondCallBack(RedeemDiamondModel redeemDiamondModel) {
        // Only a successful redeem posts GiftWallEvent, shows the toast and closes. A failure
        // leaves the page as it is.
        if (redeemDiamondModel != null && redeemDiamondModel.info != null
                && redeemDiamondModel.info.isSuccess()) {
            EventBus.getDefault().post(new GiftWallEvent());
            ToastDispatcher.show("兑换成功");
            finish();
        }
    }

    @Override
    protected void onStart() {
        AppLogger.debug("onStart.......");
        super.onStart();
        // Reset on every onStart, so the title-bar delay is measured from the latest start and not
        // only from creation.
        mPageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        AppLogger.debug("onDestroy.......");
        // The login listener and event subscriptions are removed before clearWebView destroys the
        // WebView, so none of them can reach it afterwards.
        if (mLoginListener != null) {
            UserManager.getInstance().removeListener(mLoginListener);
            mLoginListener = null;
        }
        removeEventListener();
        clearWebView();
        // Unless the screen was opened with from equal to from_agree_privacy (case ignored),
        // DMGT.gotoBlackList runs while the activity is being destroyed.
        if (!from.equalsIgnoreCase("from_agree_privacy")) {
            DMGT.gotoBlackList(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Once JS has configured the right controls, both of them forward onTitleRightButtonClick
        // to the page. Before that, the image button opens the share dialog from mEntity and the
        // text button does nothing. loading_nocontent reloads the original URL.
        switch (v.getId()) {
            case com.galleza.ssvoice.R.id.back:
                onBackPressed();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.rbtn:
                if (isJsSetInfo) {
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')");
                } else {
                    shareAndMaiDian();
                }
                break;
            case R.id.right_txt:
                if (isJsSetInfo) {
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')");
                }
                break;
            case R.id.loading_nocontent:
                if (webView != null) {
                    webView.loadUrl(webView.getOriginalUrl());
                }
                break;
        }
    }

    private void loadUrl(String url) {
        // Adds statusBarHeight in dp, but only for URLs that UrlUtil.isInkeUrl accepts. For
        // example, a 72 px status bar at density 3 adds statusBarHeight=24. The local variable
        // hides the pixel field of the same name.
        RequestParams params = new RequestParams(url, false);
        int statusBarHeight =
                DensityUtil.pxToDp((float) StatusBarHelper.getStatusBarHeight(this));
        boolean isInkeUrl = UrlUtil.isInkeUrl(url);
        if (isInkeUrl) {
            params.addParam("statusBarHeight", statusBarHeight);
        }
        url = params.buildUrl();
        AppLogger.info("InkeWebActivity WebView loadUrl:%s", url);
        webView.loadUrl(url);
    }

    private void clearWebView() {
        // Empties the handler queue first so no queued message touches the WebView during
        // teardown. The WebView is then detached from its parent before destroy, and the field is
        // set to null, which the null checks elsewhere rely on. An exception partway through is
        // caught and leaves webView set.
        try {
            if (mInKeWebHandle != null) {
                mInKeWebHandle.removeCallbacksAndMessages(null);
            }
            if (webView == null) {
                return;
            }
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setJsListener(null);
            webView.clearAnimation();
            webView.clearChildFocus(webView);
            webView.clearDisappearingChildren();
            webView.clearFocus();
            webView.clearHistory();
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearView();
            webView.onPause();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish so that it applies to this close.
        super.finish();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    private void registerEventListener() {
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mWxShareListener == null) {
            mWxShareListener = new ShareResultListener();
        }
        EventCenter.getInstance().register(50000, mWxShareListener);
    }

    private void removeEventListener() {
        EventBus.getDefault().unregister(this);
        EventCenter.getInstance().unregister(50000, mWxShareListener);
        mWxShareListener = null;
    }

    public void onEventMainThread(ShareEvent event) {
        // A shared entity with a non-empty title replaces mEntity and reveals the image button.
        // shouldShare then opens the dialog with whatever mEntity holds, which may have come from
        // an earlier event.
        if (event == null) {
            return;
        }
        ShareParams entity = event.getShareParams();
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.title)) {
                if (rightBtn != null) {
                    mEntity = entity;
                    rightBtn.setButtonVisibility(View.VISIBLE);
                }
            }
        }
        if (event.shouldShare()) {
            shareAndMaiDian();
        }
    }

    public void shareAndMaiDian() {
        // Overwrites url with mSoucreFrom before showing the dialog. Nothing is shown while no
        // entity has arrived yet.
        if (mEntity == null) {
            return;
        }
        mEntity.url = mSoucreFrom;
        gotoWebShareDialog(this, mEntity);
    }

    public void shareAndMaiDian(ShareParams entity) {
        // Same as the no-argument form, but for a given entity. mEntity is left untouched.
        if (entity == null) {
            return;
        }
        entity.url = mSoucreFrom;
        gotoWebShareDialog(this, entity);
    }

    /**
     * 芝麻信用结果返回监听
     */
    public void onEventMainThread(ZmxyEvent event) {
        // If the current page starts with either of the two listed prefixes, the activity closes
        // instead of replying. Any other page receives a zmxy action carrying event.data.
        if (webView == null || webView.getUrl() == null) {
            return;
        }
        if (webView.getUrl().startsWith("https://zmcustprod.zmxy.com.cn/certify/guide")) {
            finish();
            return;
        }
        if (webView.getUrl().startsWith("https://render.alipay.com")) {
            finish();
            return;
        }

        JSResultZMModel jsModel = new JSResultZMModel();
        jsModel.action = "zmxy";
        jsModel.data = event.data;
        String jsString = "javascript:sendInkeJsInfo(" + JsonParser.toJson(jsModel) + ")";
        webView.loadUrl(jsString);
    }

    @Override
    public void onNeedBackHomePage(boolean showHomePage) {
        this.mBackHomepage = showHomePage;
    }

    /**
     * 确定是从哪一个平台分享
     */
    public void onEventMainThread(ShareToWxEvent event) {
        if (event == null) {
            return;
        }
        // Stored only. Nothing in this class reads it back.
        this.isShareToWx = event.shareToWx;
    }

    /**
     * 手机绑定结果
     */
    public void onEventMainThread(PhoneBindResultEvent event) {
        JSResultModel jsModel = new JSResultModel();
        jsModel.action = "bindPhoneResult";
        jsModel.data = new JSResultModel.JSResultData();
        jsModel.data.code = event.status;
        jsModel.data.message = event.msg;
        // Unlike the hand-written strings elsewhere, the JsonParser output is passed to
        // sendInkeJsInfo as a JSON object literal, not wrapped in quotes.
        String jsString = "javascript:sendInkeJsInfo(" + JsonParser.toJson(jsModel) + ")";
        webView.loadUrl(jsString);
    }

    /**
     * 支付宝安装状态
     */
    public void onEventMainThread(InstallStatusEvent event) {
        // The status is inserted into the JSON text as it is, inside the single-quoted string
        // argument.
        String jsString = "javascript:sendInkeJsInfo(\'{\"action\":\"isAlipayInstalled\",\"data\":{\"code\":" + event.status + "}}\')";
        webView.loadUrl(jsString);
    }

    /**
     * 实名认证
     */
    public void onEventMainThread(IdCertificationEvent event) {
        JSResultModel jsModel = new JSResultModel();
        jsModel.action = "idcertificationResult";
        jsModel.data = new JSResultModel.JSResultData();
        jsModel.data.code = event.code;
        jsModel.data.message = event.message;
        String jsString = "javascript:sendInkeJsInfo(" + JsonParser.toJson(jsModel) + ")";
        webView.loadUrl(jsString);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a closed activity
     * alive.
     */
    private static class ActivityHandler extends Handler {
        public static final int FINISH = 5;
        public static final int UPDATE_TITLE = 1;
        public static final int UPDATE_PROGRESS = 2;
        public static final int HIDE_LOADING = 3;
        public static final int SHOW_LOADING = 4;
        public static final int SHOW_CLOSE_BTN = 6;
        private WeakReference<InKeWebActivity> mWeakReference;

        ActivityHandler(InKeWebActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            InKeWebActivity activity = mWeakReference.get();
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case UPDATE_TITLE:
                    if (bundle != null) {
                        String title = bundle.getString("title");
                        if (!TextUtils.isEmpty(title))
                            activity.updateTitle(title);
                    }
                    break;
                case UPDATE_PROGRESS:
                    if (bundle != null) {
                        int newProgress = bundle.getInt("newProgress");
                        activity.updateProgress(newProgress);
                    }
                    break;
                case HIDE_LOADING:
                    activity.hideLoading();
                    break;
                case SHOW_LOADING:
                    activity.showLoading();
                    break;
                case SHOW_CLOSE_BTN:
                    activity.showCloseBtn();
                    break;
                case FINISH:
                    activity.finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Registered with EventCenter for type 50000. It passes share outcomes to
     * callbackH5ShareResult, which does nothing until a share dialog has been built.
     */
    private class ShareResultListener implements MessageHandler {

        @Override
        public void handleMessage(int eventType, int what, int arg1, Object obj) {
            // Codes 3, 4, -5, -3, -1 and 2 send the failure result once, 1 reports success, and
            // other codes send nothing.
            switch (what) {
                case 3:
                case 4:
                case -5:
                case -3:
                case -1:
                    callbackH5ShareResult(false);
                    break;
                case 1:
                    callbackH5ShareResult(true);
                    break;
                case 2:
                    callbackH5ShareResult(false);
                    break;
                default:
                    break;
            }
        }

        /**
         * Logs the share with the content URL-encoded as UTF-8. If encoding fails or gives an
         * empty string, the raw content is logged instead.
         */
        public void setEndShare(String content, String scheme, String from, String url) {
            String encodedContent;
            try {
                encodedContent = URLEncoder.encode(content, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encodedContent = "";
            }
            LogReporter.logShare(StringUtils.isEmpty(encodedContent) ? content : encodedContent, 0, scheme, from, url, "");
        }

        private String getUrl() {
            if (shareRedPocketImageData != null) {
                if (!TextUtils.isEmpty(shareRedPocketImageData.url)) {
                    return shareRedPocketImageData.url;
                }
            }
            return "";
        }
    }

    /**
     * Created on the first hide and reused after that. Its end points are the heights read at that
     * moment, and later changes to those fields do not reach it.
     */
    private ValueAnimator mHideAnimator = null;
    private Runnable mHideTitleBarRunnable = () -> {
        // 隐藏标题栏动画
        animateHide();
    };

    private ValueAnimator mShowAnimator = null;
    private Runnable mShowTitleBarRunnable = () -> {
        // 显示标题栏动画
        animateShow();
    };

    private void animateHide() {
        if (mHideAnimator == null) {
            // Moves the top margin from statusBarHeight to -titleBarHeight over 250 ms, for
            // example from 72 to -135 px, sliding the bar up off the screen. When it ends, the bar
            // is set to GONE and the stored darkStatus is applied.
            mHideAnimator = ValueAnimator.ofInt(statusBarHeight, -titleBarHeight);
            mHideAnimator.setDuration(250);
            mHideAnimator.addUpdateListener(animation -> {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleBar.getLayoutParams();
                params.topMargin = (int) animation.getAnimatedValue();
                mTitleBar.setLayoutParams(params);
            });
            mHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mTitleBar.setVisibility(View.GONE);
                    StatusBarHelper.setStatusBarDarkMode(InKeWebActivity.this, darkStatus);
                }
            });
        }

        mHideAnimator.start();
    }

    private void animateShow() {
        if (mShowAnimator == null) {
            // The reverse of animateHide. As it starts, the status bar is switched to dark mode
            // and the bar is made visible so the slide-in can be seen.
            mShowAnimator = ValueAnimator.ofInt(-titleBarHeight, statusBarHeight);
            mShowAnimator.setDuration(250);
            mShowAnimator.addUpdateListener(animation -> {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleBar.getLayoutParams();
                params.topMargin = (int) animation.getAnimatedValue();
                mTitleBar.setLayoutParams(params);
            });
            mShowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    StatusBarHelper.setStatusBarDarkMode(InKeWebActivity.this, true);
                    mTitleBar.setVisibility(View.VISIBLE);
                }
            });
        }

        mShowAnimator.start();
    }

    private class DownloadStartListener implements DownloadListener {
        /**
         * Any download the page starts is handed to DownloadService with only its URL, after a
         * toast. The activity then closes through runOnUiThread so that finish runs on the main
         * thread.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            ToastDispatcher.show(getResources().getString(R.string.acco_tip_downing));
            DownloadService.startDownload(getApplicationContext(), url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
