/*
 * Base activity that ties lifecycle callbacks to app-wide services. It registers for an exit
 * message on EventCenter, sends messages on resume and pause, and passes lifecycle calls to an
 * optional current view. It also drives cookie syncing below API 21 and Umeng session tracking. A
 * static onActivityResult handler and a static image Uri are shared by all instances, and there
 * are helpers for the soft keyboard, keeping the screen on and status-bar padding. onDestroy
 * undoes the registration made in onCreate and passes the activity to ActivityLifecycleHelper's
 * release methods.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtils;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageHandler;
import com.quavatro.cyvozo.mechanism.helper.ActivityLifecycleHelper;
import com.umeng.analytics.MobclickAgent;

public class CyvoZoBaseActivity extends CyvozoBaseFloatingViewActivity {

	/**
	 * 外部onActivityResult监听器.
	 */
	private static volatile ResultHandler sResultHandler;

	public static final String ENTER_SOURCE_FROM = "source_from";

	/**
	 * 图片拍摄路径.
	 */
	private static Uri mImageCaptureUri;

	public static final String TAG = "BaseActivity";

	/**是否设置活动标志.*/
	public boolean mActiveFlag = false;

	protected Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registEventListener();
	}

    @Override
    public void setContentView(int layoutResID) {
	    super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
	    super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
	    super.setContentView(view, params);
    }

    /**
     * Handles the message registered under id 3023 by finishing this activity.
     */
    private MessageHandler appExitListener = new MessageHandler() {

		@Override
		public void handleMessage(int msgType, int flag, int param, Object tag) {
			CyvoZoBaseActivity.this.finish();
		}
	};


    private void registEventListener() {
		// onDestroy unregisters this same listener object under the same id, so the two calls must
		// stay matched.
		EventCenter.getInstance().registerHandler(3023, appExitListener);
	}

	private void unregisterEventListener() {
		EventCenter.getInstance().unregisterHandler(3023, appExitListener);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
        super.onPause();
        mActiveFlag = false;
        // Listeners on EventCenter get message 2090 on pause, and onResume sends 2089.
        EventCenter.getInstance().sendMessage(2090, 0, 0, null);
        if (currentView != null) {
            currentView.onActivityPause();
        }

        // CookieSyncManager is only driven below API 21; from API 21 on, cookie syncing is handled
        // by CookieManager itself.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            if (cookieSyncMngr != null) {
                cookieSyncMngr.stopSync();
            }
        }

        // umeng 统计
        MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mActiveFlag = true;
		EventCenter.getInstance().sendMessage(2089, 0, 0, null);
        if (currentView != null) {
            currentView.onActivityResume();
		}

        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            if (cookieSyncMngr != null) {
                cookieSyncMngr.startSync();
            }
        }

        // umeng 统计
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterEventListener();
		if (currentView != null) {
			currentView.onActivityDestroy();
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(null);
		}
		ActivityLifecycleHelper.releaseActivity(this);
        ActivityLifecycleHelper.releaseViews(this);
        ActivityLifecycleHelper.releaseObject((Object) this);
	}

	/**
	 * When non-null, this view is told of pause, resume and destroy.
	 */
	protected CyvoZoBaseView currentView = null;

	public CyvoZoBaseView getCurrentView() {
		return currentView;
	}

	/**
	 * 设置图片拍摄路径.
	 * @deprecated
	 */
	@Deprecated
	public void setImageCaptureUri(Uri imageCaptureUri) {
		mImageCaptureUri = imageCaptureUri;
	}

	/**
	 * 获取图片保存路径.
	 * @deprecated
	 */
	@Deprecated
	public Uri getImageCaptureUri() {
		return mImageCaptureUri;
	}

	/** Lowers a top bar under a see-through status bar: its top padding grows by the bar's height. */
	public void setImmerseHeight(View view) {
		if (view != null) {
			// Adds to the existing top padding, so calling this twice on the same view adds the
			// status-bar height twice.
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
					view.getPaddingRight(), view.getPaddingBottom());
		}
	}

	/**
	 * 开启屏幕常亮. 在不需要时需要取消.
	 */
	protected void keepScreenOn(){
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The static handler, if any, gets every result delivered to any instance of this class,
        // after super has handled it.
        ResultHandler resultHandler = getResultHandler();
        if(resultHandler != null) {
            resultHandler.onResult(this,requestCode, resultCode,data);
        }
    }

    public boolean showSoftInput(Context context, final EditText editText) {
        try {
            // The view is made focusable and given focus first, because the input method shows
            // only for the focused view. Any exception makes the method return false.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void hideSoftInput(Activity activity) {
        if(activity == null) {
            return;
        }
        try {
            // Uses the focused view's window token; with nothing focused the keyboard is left as
            // it is.
            View v = activity.getCurrentFocus();
            if(v != null) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag 0 also hides a keyboard opened with SHOW_FORCED, as showSoftInput
                // does.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

	public static void setResultHandler(ResultHandler resultHandler){
		// Passing null removes the handler.
		sResultHandler = resultHandler;
	}

	public static ResultHandler getResultHandler(){
		return sResultHandler;
	}

	public interface ResultHandler {
		void onResult(CyvoZoBaseActivity host, int requestCode, int resultCode, Intent data);
	}

}
