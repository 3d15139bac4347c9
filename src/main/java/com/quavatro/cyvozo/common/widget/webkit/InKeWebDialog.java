/*
 * Shows a web page in a full-width, bottom-anchored dialog whose InKeWebView is built in the
 * constructor, and then loads the page given to setData. Web client and chrome client callbacks
 * post messages to a WebDialogHandler, which drives the progress bar or dismisses the dialog on
 * the handler's looper. Page JavaScript calls and Weibo share results are routed to
 * JsActionHandler and WeiboShareHelper. A download started by the page goes to DownloadService,
 * using the file name and cancel flag that setData stored, and the dialog then closes. onStop
 * removes pending messages and destroys the WebView.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.widget.webkit.bridge.InkeJsLoginModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.InkeJavaScriptPayModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsLivePreInfoModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsRedeemDiamondModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsSetRightBtnModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsShareModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsShareRedPocketModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsTopTitleModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.JsWXEmpowerModel;
import com.quavatro.cyvozo.download.DownloadService;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.SsoHandler;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboBaseResponse;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboHandler;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboShareApi;
import com.quavatro.cyvozo.mechanism.thirdpart.sinaweibo.WeiboShareHelper;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class InKeWebDialog extends CommonDialog implements View.OnClickListener, WebViewListener, JsBridgeListener, WeiboHandler.WeiboCallback {
	public static final String WX_WEBKIT = "dmwebkit";

	private static final String TAG = InKeWebDialog.class.getSimpleName();

	private ImageView mCloseIv;

	private RelativeLayout dialog_webview_container;

	private View testView;

	private TextView dialog_webview_title;

	private InKeWebView webView;

	private ProgressBar loading_progress;

	/**
	 * Created during field initialisation, before the constructor body runs, so callbacks
	 * triggered by initView find it ready.
	 */
	private InKeWebDialog.WebDialogHandler mInKeWebHandle = new InKeWebDialog.WebDialogHandler(this);

	/**
	 * Bound to the looper of the thread that constructed the dialog; it is used only to post the
	 * dismiss after a download starts.
	 */
	private Handler mHandler = new Handler();

	private String downFileName;

	/**
	 * initView and initWebView stop early if this reference is cleared, and webView then stays
	 * null.
	 */
	private SoftReference<Context> mSoftReferenceContext;

	private InKeWebChromeClient mInKeWebChromeClient;

	private AuthInfo mAuthInfo;

	public SsoHandler ssoHandler;

	public String shareImg;

	public String shareDesc;

	public String shareTitle;

	private WeiboShareApi mWeiboShareAPI = null;

	public String shareUrl;

	private boolean allowCancelDown = false;

	/**
	 * Copied from WebKitParam.getType. Only type 4 shows step-by-step progress; other types hide
	 * the bar on every progress update.
	 */
	private int ViewType = 0;

	/**
	 * onReceivedTitle forwards titles only while this is true.
	 */
	private boolean isNeedChangeTitle = false;

	/**
	 * requestWindowFeature has to come before setContentView, and Android throws if it comes
	 * later. The context reference is stored before initView, which reads it.
	 */
	public InKeWebDialog(Context context) {
		super(context, R.style.RoomShareDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSoftReferenceContext = new SoftReference<Context>(context);
		setContentView(R.layout.webview_dialog);
		initView();
	}

	public void initView() {
		loading_progress = findViewById(R.id.dialog_webview_progressbar);
		// A max of 10000 lets the page's 0–100 progress be scaled by 100. For example, 45 becomes
		// 4500, which is 45% of the bar.
		loading_progress.setMax(10000);
		mCloseIv = findViewById(R.id.dialog_webview_close);
		mCloseIv.setOnClickListener(this);
		dialog_webview_title = findViewById(R.id.dialog_webview_title);
		dialog_webview_container = findViewById(R.id.dialog_webview_container);

		if (mSoftReferenceContext == null || mSoftReferenceContext.get() == null) {
			return;
		} else {
			webView = new InKeWebView(mSoftReferenceContext.get());
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(rlp);
			dialog_webview_container.addView(webView);
			initWebView();
		}

	}

	/**
	 * Sets full width, a height from the dimens_dip_270 dimension, bottom gravity and cancel on an
	 * outside touch. The owner activity is set only when the context is an Activity.
	 */
	@Override
	protected void initDialogAttrs(Context context) {
		this.setCanceledOnTouchOutside(true);
		Window window = getWindow();
		WindowManager.LayoutParams param = window.getAttributes();
		param.height = (int) context.getResources().getDimension(com.quavatro.cyvozo.common.R.dimen.dimens_dip_270);
		param.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(param);
		if (context instanceof Activity) {
			this.setOwnerActivity((Activity) context);
		}
	}

	@Override
	public void onBackPressed() {

		Logger.d("onBackPressed.......");
		try {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A static class holding the dialog weakly, so pending messages do not keep a closed dialog
	 * reachable.
	 */
	private static class WebDialogHandler extends Handler {

		public static final int UPDATE_TITLE = 1;

		public static final int UPDATE_PROGRESS = 2;

		public static final int HIDE_LOADING = 3;

		public static final int SHOW_LOADING = 4;

		public static final int FINISH = 5;
		
		public static final int SHOW_CLOSE_BTN = 6;

		private WeakReference<InKeWebDialog> mWeakReference;

		WebDialogHandler(InKeWebDialog web) {
			mWeakReference = new WeakReference<InKeWebDialog>(web);
		}

		@Override
		public void handleMessage(Message msg) {

			// If the dialog has already been collected, the message is dropped.
			if (mWeakReference == null || mWeakReference.get() == null) {
				return;
			}

			InKeWebDialog act = mWeakReference.get();
			Bundle mBundle = msg.getData();

			switch (msg.what) {
			case UPDATE_TITLE:
				if (mBundle != null) {
					String title = mBundle.getString("title");
					if (!TextUtils.isEmpty(title)) {
					}
				}
				break;
			case UPDATE_PROGRESS:
				if (mBundle != null) {
					// Falls back to 0 when the key is absent.
					int progress = mBundle.getInt("newProgress");
					act.updateProgress(progress);
				}
				break;
			case HIDE_LOADING:
				act.hideLoading();
				break;
			case SHOW_LOADING:
				act.showLoading();
				break;
			case FINISH:
				if (act != null) {
					act.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Clears earlier content and history, then wires this dialog in as listener for both clients
	 * and installs the download listener. The chrome client is also registered with VdsAgent.
	 */
	private void initWebView() {
		if (webView != null) {
			webView.clearView();
			webView.clearHistory();
			webView.removeAllViews();
			if (mSoftReferenceContext == null || mSoftReferenceContext.get() == null) {
				return;
			}
			final Context context = mSoftReferenceContext.get();

			WebViewClient viewClient = new InKeWebViewClient(context, this, "");
			webView.setWebViewClient(viewClient);
			mInKeWebChromeClient = new InKeWebChromeClient(context, this);
			webView.setWebChromeClient(mInKeWebChromeClient);
			VdsAgent.setWebChromeClient((WebView) webView, mInKeWebChromeClient);
			webView.setDownloadListener(new DownloadStartListener());
		}
	}

	/**
	 * A null param dismisses the dialog. Otherwise the download name, cancel flag, type and share
	 * fields are stored before loading, so they are in place when the page later triggers
	 * callbacks or downloads.
	 */
	public void setData(WebKitParam webKitParam) {

		if (webKitParam == null) {
			dismiss();
		} else {
			String title = webKitParam.getTitle();
			downFileName = webKitParam.getDownFileName();
			ViewType = webKitParam.getType();
			allowCancelDown = webKitParam.isDownCancelAllow();
			shareImg = webKitParam.getShare_img();
			shareTitle = webKitParam.getShare_title();
			shareDesc = webKitParam.getShare_desc();
			String url = webKitParam.getUrl();
			loadUrl(url);
		}
	}

	@Override
	public void onHideLoading() {
		// Going through the handler defers the UI change to a later message on its looper, and
		// clearWebView can still cancel it there.
		if (mInKeWebHandle != null) {
			mInKeWebHandle.sendEmptyMessage(InKeWebDialog.WebDialogHandler.HIDE_LOADING);
		}
	}

	@Override
	public void onStartLoading() {
		if (mInKeWebHandle != null) {
			mInKeWebHandle.sendEmptyMessage(InKeWebDialog.WebDialogHandler.SHOW_LOADING);
		}
	}

	@Override
	public void onLoadShareUrl(String url) {
		// An empty URL keeps the previous shareUrl.
		if (!StringUtils.isEmpty(url)) {
			shareUrl = url;
		}
	}

	@Override
	public void onReceivedTitle(String title) {
		// The title is sent only when title changes are enabled and the text is not empty.
		if (mInKeWebHandle != null && isNeedChangeTitle && !StringUtils.isEmpty(title)) {
			Message msg = new Message();
			msg.what = InKeWebDialog.WebDialogHandler.UPDATE_TITLE;
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			msg.setData(bundle);

			mInKeWebHandle.sendMessage(msg);
		}
	}

	@Override
	public void onFinish() {
		if (mInKeWebHandle != null) {
			mInKeWebHandle.sendEmptyMessage(InKeWebDialog.WebDialogHandler.FINISH);
		}
	}

	@Override
	public void onProgressChanged(int newProgress) {
		Message msg = new Message();
		msg.what = InKeWebDialog.WebDialogHandler.UPDATE_PROGRESS;
		Bundle bundle = new Bundle();
		bundle.putInt("newProgress", newProgress);
		msg.setData(bundle);

		mInKeWebHandle.sendMessage(msg);
	}

	@Override
	public void onShowCloseBtn() {
		if (mInKeWebHandle != null) {
			mInKeWebHandle.sendEmptyMessage(InKeWebDialog.WebDialogHandler.SHOW_CLOSE_BTN);
		}
	}

	@Override
	public void onInitTitlebar() {

	}

	private void hideLoading() {

		if (loading_progress != null) {
			loading_progress.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(loading_progress, View.GONE);
		}
	}

	private void showLoading() {
		if (loading_progress != null) {
			loading_progress.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(loading_progress, View.VISIBLE);
		}
	}

	/**
	 * For type 4, progress 100 gives 100 × 100 = 10000, which equals max, so the bar is hidden.
	 * Progress 60 shows the bar at 6000. For every other type the bar is hidden on each update.
	 */
	private void updateProgress(int progress) {
		if (loading_progress != null) {
			if (ViewType == 4) {
				if (progress * 100 == loading_progress.getMax()) {
					loading_progress.setVisibility(View.GONE);
					VdsAgent.onSetViewVisibility(loading_progress, View.GONE);
				} else {
					loading_progress.setVisibility(View.VISIBLE);
					VdsAgent.onSetViewVisibility(loading_progress, View.VISIBLE);
					loading_progress.setProgress(progress * 100);
				}
			} else {
				loading_progress.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(loading_progress, View.GONE);
			}
		}
	}

	/**
	 * Writes to the layout's own title view, not the window title; a String argument picks this
	 * overload over Dialog.setTitle(CharSequence).
	 */
	public void setTitle(String title) {
		if (dialog_webview_title != null) {
			dialog_webview_title.setText(title);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}

		Logger.d("onKeyDown.......");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// The close button dismisses the dialog. The loading_nocontent id reloads the URL the
		// WebView first requested, if the WebView exists.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.dialog_webview_close:
			dismiss();
			break;
		case R.id.loading_nocontent:
			if (webView != null) {
				webView.loadUrl(webView.getOriginalUrl());
			}
			break;
		}
	}

	/**
	 * Packs the download URL, MIME type and length, together with the file name and cancel flag
	 * stored by setData, into extras for DownloadService.
	 */
	private class DownloadStartListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Bundle data = new Bundle();
			data.putString("url", url);
			data.putString("filename", downFileName);
			data.putString("mimetype", mimetype);
			data.putLong("contentLength", contentLength);
			data.putBoolean("downCancelAllow", allowCancelDown);

			Intent intent = new Intent(AppUtils.getContext(), DownloadService.class);
			// The download is started through the app's own download service, named explicitly (an
			// implicit service intent throws on Android 5.0 and later); the service reads these
			// extras by key, so the key names must stay in step with it.
			intent.setAction("com.duomi.apps.ad.AppDownloadService");
			intent.putExtras(data);
			try {
				AppUtils.getContext().startService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The dismiss is posted rather than called directly, so it runs after this WebView
			// callback has returned. It runs even if starting the service failed.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					InKeWebDialog.this.dismiss();
				}
			});

		}
	}

	/**
	 * The JavaScript listener is set before loading so that bridge calls from the page reach this
	 * dialog. webView must be non-null.
	 */
	private void loadUrl(String url) {
		webView.setJsListener(this);
		webView.loadUrl(url);
	}

	@Override
	protected void onStop() {
		// Teardown runs before super.onStop, while the views are still attached.
		clearWebView();
		super.onStop();
	}

	private void clearWebView() {
		if (mInKeWebHandle != null) {
			// A null token removes every pending message, so no progress or finish message runs
			// against a destroyed WebView.
			mInKeWebHandle.removeCallbacksAndMessages(null);
		}
		if (webView != null) {
			// Blanking the page stops its loading and scripts before pausing and destroying. After
			// destroy, this WebView cannot load again.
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
		}
	}

	@Override
	public void jsPay(InkeJavaScriptPayModel inkeJavaScriptPayModel) {
	}

	/**
	 * Login, diamond redemption, top-title and WeChat authorisation calls from the page are passed
	 * to JsActionHandler together with this dialog.
	 */
	@Override
	public void jsLogin(InkeJsLoginModel inkeJsLoginModel) {
		JsActionHandler.handle(this, inkeJsLoginModel);
	}

	@Override
	public void setShareInfo(JsShareModel inkeJavaScriptShare) {
	}

	@Override
	public void setRightButton(JsSetRightBtnModel inkeJavaScriptSetRightBtn) {
	}

	@Override
	public void updateLivePreInfo(JsLivePreInfoModel jsLivePreInfoModel) {
	}

	@Override
	public void redeemDiamondCallBack(JsRedeemDiamondModel jsLivePreInfoModel) {
		JsActionHandler.handle(this, jsLivePreInfoModel);
	}

	@Override
	public void setTopTitle(JsTopTitleModel inkeJavaScriptTopTitle) {
		JsActionHandler.handle(this, inkeJavaScriptTopTitle);
	}
	
	@Override
	public void setWXEmpowerModel(JsWXEmpowerModel inkeJavaScriptWXEmpowerMode) {
		JsActionHandler.handle(this, inkeJavaScriptWXEmpowerMode);
	}

	/**
	 * Weibo share success, cancel and failure are passed to WeiboShareHelper together with this
	 * dialog.
	 */
	@Override
	public void onWbShareSuccess() {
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

	@Override
	public void jsClosePage() {
	}

	@Override
	public void onResponse(WeiboBaseResponse baseResp) {
	}

	@Override
	public void setShareRedPocketImageInfo(JsShareRedPocketModel inkeJsShareRedPocket) {
	}

	@Override
	public void followAnchor() {
		
	}

}
