/*
 * Exposes methods to a WebView page's JavaScript through @JavascriptInterface. Share data from the
 * page is posted as a ShareEvent on EventBus. A bridge message string becomes a BridgeAction
 * through BridgeActionFactory, runs its background step on the Rx computation scheduler and then
 * its main-thread step. Other calls move the WebView back, finish the Activity or open an image
 * picker, each through soft references that may already have been cleared.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.widget.webkit.bridge.BridgeActionFactory;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.mechanism.event.ShareEvent;
import com.quavatro.cyvozo.network.http.HttpSubscriber;
import com.quavatro.cyvozo.webkit.share.action.ShareParams;

import java.lang.ref.SoftReference;

public class InKeJavaScript {
    
    private static final String TAG = InKeJavaScript.class.getSimpleName();
    /** 芝麻信用的错误信息数组 */
    private String[] errorMessages = null;
    private JsBridgeCallback jsListener;
    /**
     * A SoftReference can be cleared by the garbage collector under memory pressure, so each use
     * checks get() before acting.
     */
    private SoftReference<WebView> webViewRef;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String pendingData = "";
    private SoftReference<Context> contextRef;

    public InKeJavaScript(WebView view, Context c) {
        this.webViewRef = new SoftReference<WebView>(view);
        contextRef = new SoftReference<Context>(c);
        // Loaded once in the constructor from the app-wide resources, not from the Context passed
        // in.
        errorMessages = ResourceUtils.getResources().getStringArray(com.quavatro.cyvozo.R.array.zhima_credit_error_msg);
    }

    @JavascriptInterface
    public void getShareData(String str, String content, String url) {

        // The fields keep only the most recent share data; the event carries empty strings in the
        // third and fifth ShareParams positions.
        this.shareTitle = str;
        this.shareContent = content;
        shareUrl = url;
        ShareParams params = new ShareParams(str, content, "", url, "");

        ShareEvent event = new ShareEvent(params, false);
        // JavaScript interface calls run on a WebView background thread, so any subscriber
        // delivered on the posting thread runs there too.
        de.greenrobot.event.EventBus.getDefault().post(event);

    }

    @JavascriptInterface
    public void openZhiMaCredit(String idCard, String userName) {
    }

    @JavascriptInterface
    public void sendInkeNativeInfo(String str) {

        // The lock only covers building and subscribing; the pipeline itself runs asynchronously
        // after the lock is released.
        synchronized (this) {
            // The chain drops empty input, builds the action on the computation thread, drops null
            // actions, runs runInBackground on that thread, then runs runOnMainThread on the main
            // thread.
            rx.Observable.just(str).filter(new rx.functions.Func1() {
                @Override
                public Object call(Object o) {
                    return isNotEmpty((String) o);
                }

                public Boolean isNotEmpty(String s) {
                    return !StringUtils.isEmpty(s);
                }
            }).observeOn(rx.schedulers.Schedulers.computation()).map(new rx.functions.Func1() {
                @Override
                public Object call(Object o) {
                    return toAction((String) o);
                }

                public BridgeAction toAction(String t) {
                    // Creates a new factory for each message and reads jsListener at mapping time,
                    // so the listener set at that moment is the one the action receives.
                    return new BridgeActionFactory().createAction(t, jsListener);
                }
            }).filter(new rx.functions.Func1() {
                @Override
                public Object call(Object o) {
                    return isNotNull((BridgeAction) o);
                }

                public Boolean isNotNull(BridgeAction action) {
                    return action != null;
                }
            }).doOnNext(new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    prepare((BridgeAction) o);
                }

                public void prepare(BridgeAction action) {
                    action.runInBackground();
                }
            }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new HttpSubscriber() {
                @Override
                public void onNext(Object o) {
                    ((BridgeAction) o).runOnMainThread();
                }

                @Override
                protected void onFinish() {

                }
            });
        }
            
    }

    @JavascriptInterface
    public boolean goBackToBeforePage() {

        boolean result = false;
        // Returns true only when the WebView still exists and has history to go back to; otherwise
        // nothing happens and the result is false.
        if (webViewRef != null && webViewRef.get() != null && webViewRef.get().canGoBack()) {
            webViewRef.get().goBack();
            result = true;
        }
        return result;
    }

    @JavascriptInterface
    public void finish() {

        // Only an Activity context can be finished, so any other Context, or a cleared reference,
        // makes this call do nothing.
        if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity) {
            ((Activity) contextRef.get()).finish();
        }
    }

    @JavascriptInterface
    public void openGallary() {
        if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity) {
            Intent gallary = new Intent(Intent.ACTION_PICK);
            gallary.setType("image/*");
            ((Activity) contextRef.get()).startActivityForResult(gallary, 4);
        }
    }

    public void setJsListener(JsBridgeCallback listener) {

        this.jsListener = listener;
    }
}
