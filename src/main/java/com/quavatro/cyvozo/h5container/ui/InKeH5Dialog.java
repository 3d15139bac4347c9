/*
 * Shows a web page inside a dialog whose window size comes from InKeH5DialogParams, and connects
 * the page's JavaScript calls to the native title bar, the close buttons and the dialog's own
 * lifetime. Each constructor runs setContentView, then initWindow, then initView, then initData,
 * and that order matters: initData uses the views found by initView and the expandHeight computed
 * by initWindow. Page events arrive through the InKeH5Callback methods and are posted to a weakly
 * held Handler, which updates the title or dismisses the dialog. Back keys, outside touches and
 * close taps go to the optional listeners first and fall back to dismissing or to web history.
 * dismiss() destroys the WebView and releases the shared JS API manager, so the dialog is not
 * meant to be shown again after it is dismissed.
 */
package com.quavatro.cyvozo.h5container.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.h5container.R;
import com.quavatro.cyvozo.h5container.api.InKeH5DialogParams;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsException;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.h5container.impl.InKeH5ChromeClient;
import com.quavatro.cyvozo.h5container.impl.InKeJsApiManager;
import com.quavatro.cyvozo.h5container.impl.InkeSonicJavaScriptInterface;
import com.quavatro.cyvozo.h5container.impl.InkeVasSonicSessionClientImpl;
import com.quavatro.cyvozo.h5container.impl.WVJBWebViewClient;
import com.quavatro.cyvozo.h5container.ui.widget.CornerRelativeLayout;
import com.quavatro.cyvozo.h5container.utils.ImageLoader;
import com.quavatro.cyvozo.logger.Logger;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that owns one InKeWebView and acts as its callback target. Fields such as leftClick,
 * rightClick, leftType and rightType are written by JS handlers and read in onClick.
 */
public class InKeH5Dialog extends Dialog implements View.OnClickListener, InKeH5Callback {
    /**
     * Codes passed to IKDialogOnTouchType.onTouchType: 1 when the back key caused the event, 0
     * when a touch landed outside the window.
     */
    public static final int BACK_DISMISS = 1;
    public static final int OUT_DISMISS = 0;
    private static final String TAG = InKeH5Dialog.class.getSimpleName();
    /**
     * In confirm mode, back presses and outside touches are only reported and consumed, so the
     * dialog does not close; back keys are consumed only when a touch-type listener is also set.
     */
    public boolean showConfirmDialog = false;
    private boolean canceledOnTouchOutside;
    private boolean showCloseBtn;
    private boolean showFullCloseBtn;
    private boolean showTitleBar;
    private boolean showHqClose;
    private String mUrl;
    private RelativeLayout titlebar;
    private CornerRelativeLayout dialog_webview_container;
    private ProgressBar loading_progress;
    private ImageView close_full;
    private TextView txt_title;
    private ImageButton back;
    private ImageButton close;
    private ImageButton rightBtn;
    private TextView right_txt;
    private TextView mBackTv;
    private InKeWebView webView;
    private String rightTip;
    private LinearLayout tip_container;
    private TextView tip_content;

    private InKeH5Handler mInKeH5Handler;

    /**
     * When true, taps on the left or right title bar controls are sent to the page as
     * NativeNavLeftClick or NativeNavRightClick instead of running the native action; both start
     * false until the page sends enable.
     */
    private boolean leftClick;
    private boolean rightClick;

    /**
     * Type strings from the page's nav attribute calls, echoed back through navType in the click
     * payload; a null value becomes JSON null.
     */
    private String rightType;
    private String leftType;

    /**
     * Extra window height in pixels for the close button (40dp), added to the window height and
     * also used as the WebView's top margin so the page starts below the button.
     */
    private int expandHeight;
    private InKeH5DialogParams mParams;
    private OnDialogDismissListener mDismissListener;
    private OnCloseBtnClickListener mOnCloseBtnClickListener;
    private OnJSCloseCalled mOnJSCloseCalled;
    private OnBackPressedListener mOnBackPressedListener;
    private IKDialogOnTouchType mIKDialogOnTouchType;
    private String mTitle;
    private WVJBWebViewClient webViewClient;
    private SonicSession sonicSession;
    private InkeVasSonicSessionClientImpl sonicSessionClient;
    private boolean isVasSonicControl = false;
    /**
     * Never started as an activity; it only carries the timing extras clickTime and loadUrlTime to
     * the sonic JavaScript interface.
     */
    private Intent intent = new Intent();
    private ImageView hq_close;

    public InKeH5Dialog(Context context, InKeH5DialogParams params) {
        super(context, R.style.H5BottomDialog);
        // The context must be an Activity or this cast throws ClassCastException; initWindow and
        // onPageFinished both read the owner activity.
        setOwnerActivity((Activity) context);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Created before the params check, so callback methods always have a handler to post to.
        mInKeH5Handler = new InKeH5Handler(this);
        if (params != null) {
            // Every constructor keeps the params in mParams, which onPageFinished reads for the
            // delayed show.
            mParams = params;
            // The fixed layout must contain every id that initView looks up without a null check.
            setContentView(R.layout.dialog_main_web);
            intent.putExtra("clickTime", System.currentTimeMillis());
            initWindow(params);
            initView(params);
            initData(params);
        }
    }


    public InKeH5Dialog(Context context, InKeH5DialogParams params, int style) {
        super(context, style);
        setOwnerActivity((Activity) context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInKeH5Handler = new InKeH5Handler(this);
        if (params != null) {
            mParams = params;
            setContentView(R.layout.dialog_main_web);
            initWindow(params);
            initView(params);
            initData(params);
        }
    }

    public InKeH5Dialog(Context context, InKeH5DialogParams params, int style, int layoutId) {
        super(context, style);
        setOwnerActivity((Activity) context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInKeH5Handler = new InKeH5Handler(this);
        if (params != null) {
            mParams = params;
            setContentView(layoutId);
            initWindow(params);
            initView(params);
            initData(params);
        }
    }

    public void setDismissListener(OnDialogDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    public void setOnCloseBtnClickListener(OnCloseBtnClickListener listener) {
        this.mOnCloseBtnClickListener = listener;
    }

    public void setOnJSCloseCalled(OnJSCloseCalled listener) {
        this.mOnJSCloseCalled = listener;
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.mOnBackPressedListener = listener;
    }

    public void setIKDialogOnTouchType(IKDialogOnTouchType type) {
        this.mIKDialogOnTouchType = type;
    }

    /**
     * Sets the window's width and height. It starts from the display size, caps the height at the
     * owner activity's content height when that view has been laid out, and adds expandHeight when
     * the close button is shown. A height or width that is zero, negative, or at least the screen
     * size becomes the full screen value. For example, with a 2200 px content area, a params
     * height of 800 and an expandHeight of 120, the window is 920 px tall; a params height of 0
     * gives 2200.
     */
    private void initWindow(InKeH5DialogParams params) {
        this.showCloseBtn = params.isShowCloseBtn();
        this.showFullCloseBtn = params.isShowFullCloseBtn();
        Point _screenSize = new Point();
        WindowManager _wmanager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display _display = _wmanager.getDefaultDisplay();

        // getRealSize includes the system bars and needs API 17; older devices use getSize, which
        // leaves out the decor areas.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            _display.getRealSize(_screenSize);
        } else {
            _display.getSize(_screenSize);
        }
        // Stays 0 when the activity has no content view or has not been laid out yet, and then the
        // display height alone is the limit.
        int _activityContentHeight = 0;
        Activity _owner = this.getOwnerActivity();

        if (_owner != null) {
            View _contentView = _owner.findViewById(android.R.id.content);

            if (_contentView != null) {
                _activityContentHeight = _contentView.getHeight();
            }
        }

        if (_activityContentHeight != 0) {
            _screenSize.y = Math.min(_activityContentHeight, _screenSize.y);
        }

        Window _dialogWindow = this.getWindow();
        WindowManager.LayoutParams _lp = _dialogWindow.getAttributes();
        int _height = params.getHeight();
        int _width = params.getWidth();

        // The params height describes only the page, so the button strip is added on top before
        // clamping.
        if (showCloseBtn) {
            this.expandHeight = DensityUtils.dip2px(AppUtils.getAppContext(), 40.0F);
            _height += this.expandHeight;
        }

        // The upper bound is inclusive, so a height equal to the screen also takes the screen
        // value and nothing larger is ever set.
        if (_height <= 0 || _height >= _screenSize.y) {
            _height = _screenSize.y;
        }

        _lp.height = _height;

        if (_width <= 0 || _width >= _screenSize.x) {
            _width = _screenSize.x;
        }

        _lp.width = _width;
        _dialogWindow.setGravity(params.getGravity());
        _dialogWindow.setAttributes(_lp);
    }

    /**
     * Finds the views and wires click listeners. close_full and hq_close may be missing from a
     * custom layout and are null-checked, but the other views are dereferenced directly, so a
     * layout passed to the four-argument constructor must include them.
     */
    private void initView(InKeH5DialogParams params) {
        dialog_webview_container = findViewById(R.id.dialog_webview_container);

        if (params.isAllCorner()) {
            dialog_webview_container.setBackgroundResource(R.drawable.round_background_web_dialog);
        }

        loading_progress = findViewById(R.id.dialog_webview_progressbar);
        close_full = findViewById(R.id.close_full);

        // The optional full-size close control shares onClick with the other close ids.
        if (close_full != null) {
            close_full.setOnClickListener(this);
        }

        titlebar = findViewById(R.id.dialog_title_bar);
        txt_title = findViewById(R.id.title);
        // The title starts empty until the page reports one through onTitleChange or
        // JSNavSetTitle.
        txt_title.setText("");
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        mBackTv = findViewById(R.id.back_tv);
        mBackTv.setOnClickListener(this);
        right_txt = findViewById(R.id.right_txt);
        right_txt.setOnClickListener(this);
        rightBtn = findViewById(R.id.rbtn);
        rightBtn.setOnClickListener(this);
        webView = findViewById(R.id.webview);
        rightTip = params.getRightTip();

        tip_container = findViewById(R.id.tip_container);
        tip_content = findViewById(R.id.txt_content_tip);
        tip_container.setVisibility(View.GONE);

        hq_close = findViewById(R.id.hq_close);
        if (hq_close != null)
            hq_close.setOnClickListener(this);

    }

    /**
     * Applies the remaining params and loads the page. A null params dismisses and returns, though
     * the constructors only call this with non-null params.
     */
    private void initData(InKeH5DialogParams params) {
        if (params == null) {
            this.dismiss();
            return;
        }

        Log.d(TAG, "params url:" + params.getUrl());
        this.mUrl = params.getUrl();
        this.isVasSonicControl = params.isVasSonicControl();
        // Must run before the WVJBWebViewClient is built and before loadUrl, because both read
        // sonicSession or sonicSessionClient, which stay null if creation failed.
        initVasSonic(mUrl);
        this.canceledOnTouchOutside = params.isCanceledOnTouchOutside();
        this.showTitleBar = params.isShowTitleBar();
        this.showHqClose = params.isHqClosw();

        if (showHqClose && hq_close != null)
            hq_close.setVisibility(View.VISIBLE);

        // With a title bar the container gets an opaque white background; without one it keeps the
        // layout's background, or the rounded drawable when isAllCorner is set.
        if (this.showTitleBar) {
            titlebar.setVisibility(View.VISIBLE);
            dialog_webview_container.setBackgroundColor(0xffffffff);
        } else {
            titlebar.setVisibility(View.GONE);
        }

        // The WebView is moved down by expandHeight so the close button above the page is not
        // covered by web content.
        if (showCloseBtn) {
            this.close.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) this.webView.getLayoutParams();
            _params.topMargin = this.expandHeight;
            this.webView.setLayoutParams(_params);
        } else {
            this.close.setVisibility(View.GONE);
        }

        if (close_full != null) {
            close_full.setVisibility(showFullCloseBtn ? View.VISIBLE : View.GONE);
        }

        // Outside taps are handled in onTouchEvent, which reports them before Dialog's own cancel
        // logic uses this flag.
        this.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (this.webView != null) {
            this.webView.clearView();
            this.webView.clearHistory();
            this.webView.removeAllViews();
            this.webView.clearCache(true);

            // The default handler only logs what the page sent and replies with a fixed string;
            // named calls go to the handlers added by registerHandler.
            if (webViewClient == null) {
                webViewClient = new WVJBWebViewClient(this.webView,
                        new WVJBWebViewClient.WVJBHandler() {
                            @Override
                            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                                Log.d(TAG, "receive data : " + data);
                                callback.callback("Native Received From Js!");
                            }
                        }, this, sonicSession);

                webViewClient.enableLogging();
            }

            // Handlers are registered with the shared InKeH5Service and the client is given to
            // InKeJsApiManager; dismiss later calls the same manager's release methods.
            this.registerHandler();
            InKeJsApiManager.getInstance().dialogRegisterH5Handler(webViewClient);

            this.webView.setWebViewClient(webViewClient);
            this.webView.setWebChromeClient(new InKeH5ChromeClient(getContext(), this));
            this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            intent.putExtra("loadUrlTime", System.currentTimeMillis());
            // The page can reach this object as window.sonic; it gets the Sonic session client and
            // the intent that holds the two timestamps.
            this.webView.addJavascriptInterface(new InkeSonicJavaScriptInterface(
                    sonicSessionClient, intent), "sonic");
            loadUrl(mUrl);
            this.webView.setBackgroundColor(Color.TRANSPARENT);

            if (this.webView.getBackground() != null) {
                this.webView.getBackground().setAlpha(0);
            }
        }
    }

    /**
     * Creates a Sonic session for the URL with local server support and binds a session client to
     * it. Any exception is swallowed, and a null session leaves sonicSessionClient null, so
     * loadUrl falls back to a plain WebView load.
     */
    private void initVasSonic(String url) {
        try {
            SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
            sessionConfigBuilder.setSupportLocalServer(true);

            // May return null, which is checked below.
            sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());

            if (null != sonicSession) {
                sonicSessionClient = new InkeVasSonicSessionClientImpl();
                sonicSession.bindClient(sonicSessionClient);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing for a null or empty URL. For example, ".../page?iksonic=1" with
     * isVasSonicControl set and a session client present is loaded through Sonic by binding the
     * WebView and calling clientReady; "iksonic=0", a missing parameter, or control switched off
     * all use webView.loadUrl.
     */
    private void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Only the query parameter is checked; the rest of the URL is passed through
            // unchanged.
            String url_iksonic = Uri.parse(url).getQueryParameter("iksonic");
            if (sonicSessionClient != null && !StringUtils.isEmpty(url_iksonic) && url_iksonic.equals("1") &&
                    isVasSonicControl) {
                //只有url参数iksonic为1且开启vas-Sonic时，使用vas-Sonic加载webview
                sonicSessionClient.bindWebView(this.webView);
                sonicSessionClient.clientReady();
            } else {
                this.webView.loadUrl(url);
            }
        }
    }

    /**
     * Default answer to JSClose and JSClosePage when no OnJSCloseCalled listener is set; it
     * dismisses only while the dialog is showing, and any error is logged.
     */
    private void defaultJsClose() {
        try {
            if (this.isShowing()) {
                this.dismiss();
            }
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Registers the page-callable names with the shared H5 service and installs the key listener.
     * The two close handlers each have their own try, but the last four share one, so an
     * InKeJsException from one of them skips the ones after it.
     */
    private void registerHandler() {
        InKeH5Service _service = InKeService.getInstance().getInKeH5Service();

        try {
            // JSClose and JSClosePage act the same way: the listener, when set, takes over closing
            // completely; otherwise defaultJsClose runs.
            _service.registerH5Handler("JSClose", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    if (mOnJSCloseCalled != null) {
                        mOnJSCloseCalled.onJsCloseCalled(InKeH5Dialog.this);
                        return;
                    }

                    defaultJsClose();
                }
            });
        } catch (InKeJsException e) {
            e.printStackTrace();
        }

        try {
            _service.registerH5Handler("JSClosePage", new InKeH5Service.InKeJsNativeRespCallback() {

                @Override
                public void response(Object object, InKeH5Service.InKeJsResponseCallback callback) {
                    if (mOnJSCloseCalled != null) {
                        mOnJSCloseCalled.onJsCloseCalled(InKeH5Dialog.this);
                        return;
                    }

                    defaultJsClose();

                }
            });
        } catch (InKeJsException e) {
            e.printStackTrace();
        }

        try {
            // Expects a JSONObject with a "title" string; a different data type or a missing key
            // is logged and the title stays as it was.
            _service.registerH5Handler("JSNavSetTitle", new InKeH5Service.InKeJsNativeRespCallback() {

                @Override
                public void response(Object object, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        JSONObject _data = (JSONObject) object;
                        String _title = _data.getString("title");
                        updateTitle(_title);
                    } catch (Throwable e) {
                        Log.e(TAG, "", e);
                    }

                }
            });

            // Each attribute key is applied in its own try, so keys that are missing leave the
            // earlier state alone. For example, {"enable":true,"title":"Done"} turns on left-click
            // forwarding and sets the back text only if that text is already visible.
            _service.registerH5Handler("JSNavLeftAttribute", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    JSONObject _data;

                    // Data that is not a JSONObject ends the handler before any state changes.
                    try {
                        _data = (JSONObject) data;
                    } catch (Throwable e) {
                        Log.e(TAG, "", e);
                        return;
                    }

                    try {
                        //  是否能点击  enable
                        boolean _enable = _data.getBoolean("enable");

                        if (_enable) {
                            leftClick = true;
                        } else {
                            leftClick = false;

                        }
                    } catch (Throwable e) {

                    }

                    // The image button is set to GONE in both branches; only the text view follows
                    // the flag.
                    try {
                        // 是否隐藏
                        boolean _hidden = _data.getBoolean("hidden");

                        if (_hidden) {
                            back.setVisibility(View.GONE);
                            mBackTv.setVisibility(View.GONE);

                        } else {
                            back.setVisibility(View.GONE);
                            mBackTv.setVisibility(View.VISIBLE);

                        }
                    } catch (Throwable e) {

                    }

                    try {
                        //标题
                        String _title = _data.getString("title");

                        // This check sees the visibility set by "hidden" in the same message,
                        // because that key is handled first.
                        if (mBackTv.getVisibility() == View.VISIBLE) {
                            mBackTv.setText(_title);
                        }
                    } catch (Throwable e) {
                    }

                    try {
                        //颜色
                        String _color = _data.getString("color");

                        if (mBackTv.getVisibility() == View.VISIBLE) {
                            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB";
                            // anything else throws, is swallowed, and the color stays unchanged.
                            mBackTv.setTextColor(Color.parseColor(_color));
                        }
                    } catch (Throwable e) {
                    }

                    try {
                        //类型
                        String _type = _data.getString("type");
                        leftType = _type;
                    } catch (Throwable e) {
                    }

                    try {
                        //图片链接
                        String _iconUrl = _data.getString("iconUrl");

                        if (back.getVisibility() == View.VISIBLE) {
                            ImageLoader imageLoader = new ImageLoader(getContext());
                            imageLoader.loadImage(_iconUrl, InKeH5Dialog.this.back);
                        }
                    } catch (Throwable e) {
                    }


                }
            });

            // Same per-key pattern as the left side, but here "hidden": false shows only the text,
            // and the image button is shown by iconUrl.
            _service.registerH5Handler("JSNavRightAttribute", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    JSONObject _data;

                    try {
                        _data = (JSONObject) data;
                    } catch (Throwable e) {
                        Log.e(TAG, "", e);
                        return;
                    }

                    try {
                        //  是否能点击  enable
                        boolean _enable = _data.getBoolean("enable");

                        if (_enable) {
                            rightClick = true;

                        } else {
                            rightClick = false;

                        }
                    } catch (Throwable e) {

                    }

                    // Hiding removes both the image and the text; showing makes only the text
                    // visible.
                    try {
                        // 是否隐藏
                        boolean _hidden = _data.getBoolean("hidden");

                        if (_hidden) {
                            rightBtn.setVisibility(View.GONE);
                            right_txt.setVisibility(View.GONE);

                        } else {

                            right_txt.setVisibility(View.VISIBLE);

                        }
                    } catch (Throwable e) {

                    }

                    try {
                        //标题
                        String _title = _data.getString("title");

                        // Setting right text is what triggers the one-time tip, and only when the
                        // params supplied a non-empty rightTip.
                        if (right_txt.getVisibility() == View.VISIBLE) {
                            right_txt.setText(_title);
                            if (!TextUtils.isEmpty(rightTip))
                                showRightTipOnce(rightTip);
                        }
                    } catch (Throwable e) {
                    }

                    try {
                        //颜色
                        String _color = _data.getString("color");

                        if (right_txt.getVisibility() == View.VISIBLE) {
                            right_txt.setTextColor(Color.parseColor(_color));
                        }
                    } catch (Throwable e) {
                    }

                    try {
                        //类型
                        String _type = _data.getString("type");
                        rightType = _type;
                    } catch (Throwable e) {
                    }

                    // Because this key is handled last, a non-empty iconUrl makes the button
                    // visible again even if "hidden" was true in the same message.
                    try {
                        //图片链接
                        String _iconUrl = _data.getString("iconUrl");

                        if (!TextUtils.isEmpty(_iconUrl)) {
                            rightBtn.setVisibility(View.VISIBLE);
                            ImageLoader imageLoader = new ImageLoader(getContext());
                            imageLoader.loadImage(_iconUrl, InKeH5Dialog.this.rightBtn);
                        }
                    } catch (Throwable e) {
                    }


                }
            });

            // Resizes the window from the page, but only when there is no title bar. A "whr" value
            // sets the height as a ratio of screen width, and an "h" value sets it in dp; when
            // both are present "h" wins because it is applied later. For example, with a 1080 px
            // wide screen, whr 0.75 gives 810 px plus expandHeight. Width is always full screen
            // and gravity is bottom.
            _service.registerH5Handler("JSResizeHeight", new InKeH5Service.InKeJsNativeRespCallback() {

                @Override
                public void response(Object object, InKeH5Service.InKeJsResponseCallback callback) {
                    // This uses getSize rather than getRealSize, so the limits here can be smaller
                    // than the ones initWindow used.
                    if (!showTitleBar) {
                        Point _screenSize = new Point();
                        WindowManager _wmanager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        Display _display = _wmanager.getDefaultDisplay();
                        _display.getSize(_screenSize);

                        Window _dialogWindow = getWindow();
                        WindowManager.LayoutParams _lp = _dialogWindow.getAttributes();

                        // A missing or invalid "whr" only logs; lp.height keeps the window's
                        // current value.
                        try {
                            JSONObject _data = (JSONObject) object;
                            double whr = _data.getDouble("whr");
                            int _height = (int) (_screenSize.x * whr);

                            if (showCloseBtn) {
                                expandHeight = DensityUtils.dip2px(AppUtils.getAppContext(), 40.0F);
                                _height += expandHeight;
                            }


                            if (_height <= 0 || _height >= _screenSize.y) {
                                _height = _screenSize.y;
                            }

                            _lp.height = _height;
                        } catch (Throwable e) {
                            Logger.d("", e);
                        }

                        // Missing "h" is the usual case when the page sends whr, and it leaves the
                        // whr result in place.
                        try {
                            JSONObject _data = (JSONObject) object;
                            int h = _data.getInt("h");
                            int _height = DensityUtils.dip2px(AppUtils.getAppContext(), h);

                            if (showCloseBtn) {
                                expandHeight = DensityUtils.dip2px(AppUtils.getAppContext(), 40.0F);
                                _height += expandHeight;
                            }

                            if (_height <= 0 || _height >= _screenSize.y) {
                                _height = _screenSize.y;
                            }

                            _lp.height = _height;
                        } catch (Throwable e) {
                            Logger.d("", e);
                        }

                        // The modified attributes take effect only through setAttributes below.
                        _lp.width = _screenSize.x;

                        _dialogWindow.setGravity(Gravity.BOTTOM);

                        _dialogWindow.setAttributes(_lp);
                    }
                }
            });

        } catch (InKeJsException e) {
            e.printStackTrace();
        }

        // Installed once per registerHandler call; Dialog sends key events here before onKeyDown.
        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // In confirm mode with a touch-type listener, every first back event is consumed,
                // both down and up, and only the down is reported, so the dialog stays open.
                if (showConfirmDialog && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                        && mIKDialogOnTouchType != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mIKDialogOnTouchType.onTouchType(BACK_DISMISS);
                    }
                    return true;
                }

                // Every first back-key down is reported; the dialog is closed here only when no
                // back listener is set.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mIKDialogOnTouchType != null) {
                        mIKDialogOnTouchType.onTouchType(BACK_DISMISS);
                    }

                    if (mOnBackPressedListener == null && InKeH5Dialog.this.isShowing()) {
                        dialog.dismiss();
                        return true;
                    }

                }

                // Returning false lets the key event go on to onKeyDown, which runs the back-press
                // listener.
                return false;
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Outside means beyond the decor view plus touch slop. In confirm mode such touches are
     * consumed and only ACTION_DOWN is reported. Otherwise every outside event, whatever its
     * action, is reported and then passed to Dialog.onTouchEvent, which cancels the dialog when
     * canceledOnTouchOutside is set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (showConfirmDialog && isOutOfBounds(getContext(), event)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mIKDialogOnTouchType != null) {
                    mIKDialogOnTouchType.onTouchType(OUT_DISMISS);
                }
            }

            return true;
        }

        // The listener can be called several times for one gesture, once for each outside event.
        if (isOutOfBounds(getContext(), event)) {
            if (mIKDialogOnTouchType != null) {
                mIKDialogOnTouchType.onTouchType(OUT_DISMISS);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setShowConfirmDialog(boolean showConfirmDialog) {
        this.showConfirmDialog = showConfirmDialog;

    }

    /**
     * Event coordinates are relative to the window, so negative values or values past the decor
     * size mean the touch was outside; a null window is treated as inside.
     */
    public boolean isOutOfBounds(Context context, MotionEvent event) {

        if (getWindow() != null) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
            final View decorView = getWindow().getDecorView();
            // With a slop of 16 on a 1080 px wide decor view, x = 1090 counts as inside and x =
            // 1100 as outside.
            return (x < -slop) || (y < -slop)
                    || (x > (decorView.getWidth() + slop))
                    || (y > (decorView.getHeight() + slop));
        } else return false;

    }

    /**
     * Routes the title bar and close taps. The three id groups do not overlap, so each tap matches
     * at most one branch.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Without page forwarding, the back image or text behaves like the back key: listener,
        // then web history, then the Dialog default.
        if (id == R.id.back || id == R.id.back_tv) {
            if (leftClick) {
                try {
                    // The type is spliced unquoted into JSON text; org.json accepts the single
                    // quotes, and a null type becomes JSON null. Text that does not parse is sent
                    // as a string.
                    webViewClient.callHandler("NativeNavLeftClick", navType(leftType),
                            new InKeH5Service.InKeJsResponseCallback() {
                                @Override
                                public void callback(Object data) {

                                }
                            });
                } catch (Throwable throwable) {
                    Log.e(TAG, "", throwable);
                }

            } else {
                onBackPressed();
            }

        }
        // The right controls have no native action; if forwarding is off the tap does nothing.
        if (id == R.id.rbtn || id == R.id.right_txt) {
            if (rightClick) {
                try {
                    webViewClient.callHandler("NativeNavRightClick", navType(rightType),
                            new InKeH5Service.InKeJsResponseCallback() {
                                @Override
                                public void callback(Object data) {

                                }
                            });


                } catch (Throwable throwable) {
                    Log.e(TAG, "", throwable);
                }
                if (tip_container != null && tip_container.getVisibility() == View.VISIBLE)
                    tip_container.setVisibility(View.GONE);
            }
        }
        // All three close ids share one path: the close listener replaces dismissing when it is
        // set.
        if (id == R.id.close || id == R.id.close_full || id == R.id.hq_close) {
            if (mOnCloseBtnClickListener != null) {
                mOnCloseBtnClickListener.onCloseBtnClick(this);
            } else {
                this.dismiss();
            }
        }
    }

    /**
     * For example, "2" is sent as the number 2, "true" as a boolean, "share" as the string "share"
     * through lenient parsing, and "a b" fails to parse and falls back to the string "a b".
     */
    private static JSONObject navType(String type) throws JSONException {
        try {
            // Any JSONException from the fallback put propagates to the caller's catch in onClick.
            return new JSONObject("{'type':" + type + "}");
        } catch (JSONException e) {
            return new JSONObject().put("type", type);
        }
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }


    /**
     * Tries the back listener first, then WebView history, then Dialog's default, which cancels
     * the dialog; exceptions are printed and swallowed.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed.......");

        try {
            if (mOnBackPressedListener != null) {
                mOnBackPressedListener.onBackPressed(this);
            } else {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
            }


        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Receives back-key downs that the key listener did not consume, calls the back listener or
     * dismisses, and returns true; this path does not use WebView history. Other keys use Dialog's
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mOnBackPressedListener != null) {
                mOnBackPressedListener.onBackPressed(this);
            } else {
                this.dismiss();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onHideLoading() {
        if (mInKeH5Handler != null) {
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.HIDE_LOADING);
        }
    }

    @Override
    public void onStartLoading() {
        if (mInKeH5Handler != null) {
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.SHOW_LOADING);
        }
    }

    /**
     * Empty titles are dropped; the title goes to the handler in a Bundle under "title".
     */
    @Override
    public void onTitleChange(String title) {
        if (mInKeH5Handler == null || TextUtils.isEmpty(title)) {
            return;
        }

        Message _msg = new Message();
        _msg.what = InKeH5Handler.UPDATE_TITLE;
        Bundle _b = new Bundle();
        _b.putString("title", title);
        _msg.setData(_b);
        mInKeH5Handler.sendMessage(_msg);
    }

    /**
     * The page's finish request closes the dialog through the handler, so it runs on the handler's
     * thread rather than inside the caller.
     */
    @Override
    public void onFinish() {
        if (mInKeH5Handler != null) {
            mInKeH5Handler.sendEmptyMessage(InKeH5Handler.FINISH);
        }

    }

    /**
     * Hides the window first, then tears down the rest. Pending handler messages are removed so a
     * queued FINISH or title update cannot reach the destroyed WebView. The WebView is detached
     * from its parent before destroy, the JS manager releases the client and handlers, and the
     * dismiss listener is notified last. If an earlier step throws, the error is logged and the
     * remaining steps, including the listener, are skipped.
     */
    @Override
    public void dismiss() {

        super.dismiss();
        try {
            // A null token removes every pending callback and message on this handler.
            if (this.mInKeH5Handler != null) {
                this.mInKeH5Handler.removeCallbacksAndMessages(null);
            }

            if (this.webView != null) {

                // Removing the view from its parent before destroy keeps the hierarchy from
                // holding a destroyed WebView.
                if (this.webView.getParent() != null) {
                    ((ViewGroup) this.webView.getParent()).removeView(this.webView);
                }

                webView.clearAnimation();
                webView.clearChildFocus(webView);
                webView.clearDisappearingChildren();
                webView.clearFocus();
                webView.clearHistory();
                webView.clearMatches();
                webView.clearView();
                webView.clearCache(true);
                webView.onPause();
                webView.removeAllViews();
                webView.destroy();
            }

            // Undoes the dialogRegisterH5Handler call made in initData.
            InKeJsApiManager.getInstance().releaseDialogWebviewClient();

            InKeJsApiManager.getInstance().releaseAllHandlers();

            // The listener runs after the WebView is destroyed, so it must not use the dialog's
            // page.
            if (this.mDismissListener != null) {
                this.mDismissListener.onDialogDismissListener();
            }

            if (webViewClient != null)
                webViewClient = null;

        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        Message msg = new Message();
        msg.what = InKeH5Handler.UPDATE_PROGRESS;
        Bundle data = new Bundle();
        data.putInt("newProgress", newProgress);
        msg.setData(data);
        mInKeH5Handler.sendMessage(msg);
    }

    @Override
    public void onShowCloseBtn() {

    }

    @Override
    public void onInitTitlebar() {
    }

    public interface OnDialogDismissListener {
        void onDialogDismissListener();
    }

    public interface IKDialogOnTouchType {
        void onTouchType(int backOrTouchOutside);
    }

    public interface OnCloseBtnClickListener {
        void onCloseBtnClick(InKeH5Dialog dialog);
    }

    public interface OnJSCloseCalled {
        void onJsCloseCalled(InKeH5Dialog dialog);
    }

    public interface OnBackPressedListener {
        void onBackPressed(InKeH5Dialog dialog);
    }

    /**
     * Shows the right-side tip for 5 seconds the first time it is called. The "needToast" flag in
     * the private "dialogTip" preferences is then set to false with a synchronous commit, so later
     * calls in any dialog, even after an app restart, do nothing.
     */
    public void showRightTipOnce(String tip) {
        try {
            SharedPreferences sp = getContext().getSharedPreferences("dialogTip", Context.MODE_PRIVATE);
            // A missing key defaults to true, so a fresh install shows the tip once.
            boolean need = sp.getBoolean("needToast", true);
            if (need) {
                tip_container.setVisibility(View.VISIBLE);

                tip_container.setVisibility(View.VISIBLE);
                tip_container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tip_container.setVisibility(View.GONE);
                    }
                }, 5000);
                // The hide runnable is already scheduled, so the flag is written while the tip is
                // still visible.
                sp.edit().putBoolean("needToast", false).commit();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void hideLoading() {
        if (this.loading_progress != null) {
            this.loading_progress.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (this.loading_progress != null) {
            this.loading_progress.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle(String title) {
        if (this.txt_title != null && !TextUtils.isEmpty(title)) {
            this.txt_title.setVisibility(View.VISIBLE);
            this.txt_title.setText(title);
        }
    }

    private void updateProgress(int progress) {
    }

    private void showCloseBtn() {

    }

    /**
     * Moves page callbacks onto the looper of the thread that built the dialog. Only a weak
     * reference to the dialog is kept, so queued messages do not keep a dismissed dialog alive,
     * and messages that arrive after it is collected are dropped.
     */
    private static class InKeH5Handler extends Handler {
        public static final int UPDATE_TITLE = 1;
        public static final int UPDATE_PROGRESS = 2;
        public static final int HIDE_LOADING = 3;
        public static final int SHOW_LOADING = 4;
        public static final int FINISH = 5;
        public static final int SHOW_CLOSE_BTN = 6;
        /**
         * 使用弱引用
         */
        private WeakReference<InKeH5Dialog> mWeakReference;

        InKeH5Handler(InKeH5Dialog dialog) {
            this.mWeakReference = new WeakReference<InKeH5Dialog>(dialog);
        }

        /**
         * Only FINISH, UPDATE_TITLE and SHOW_CLOSE_BTN do anything; the other codes reach the
         * default branch.
         */
        @Override
        public void handleMessage(Message msg) {
            if (this.mWeakReference == null || this.mWeakReference.get() == null) {
                return;
            }

            InKeH5Dialog act = this.mWeakReference.get();
            Bundle mBundle = msg.getData();
            // The title is read from the Bundle that onTitleChange filled; a missing key gives
            // null, which updateTitle ignores.
            switch (msg.what) {
                case FINISH:
                    act.dismiss();
                    break;
                case UPDATE_TITLE:
                    if (mBundle != null) {
                        String title = mBundle.getString("title");
                        act.updateTitle(title);
                    }
                    break;
                case SHOW_CLOSE_BTN:
                    act.showCloseBtn();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    public RelativeLayout getTitlebar() {
        return titlebar;
    }

    public CornerRelativeLayout getDialog_webview_container() {
        return dialog_webview_container;
    }

    /**
     * The Sonic session is destroyed when the window detaches, and the field is cleared so a
     * second detach does not destroy it again.
     */
    @Override
    public void onDetachedFromWindow() {
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * When the params ask for a delayed show, the dialog appears only after the page finishes
     * loading, and only if the owner activity is still alive.
     */
    @Override
    public void onPageFinished() {
        if (mParams != null && mParams.isDelayShow()) {
            Activity activity = getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                // Activity.isDestroyed needs API 17; older versions rely only on isFinishing.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed()) {
                        show();
                    }
                } else {
                    show();
                }

            }
        }
    }
}
