/*
 * Decides, for each navigation in a WebView, whether the app handles it or the WebView loads it.
 * It reports page start, finish and error states to a WebPageListener. At start and finish it
 * parses a back=homepage query for home-page listeners. After each finished page it runs a script
 * that reads share data. It cancels SSL errors except on the configured H5 host, and can clear
 * history once. The context and listener are soft references, so each branch checks them before
 * use and otherwise lets the WebView load normally.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galleza.common.network.domain.DomainManager;
import com.cyvozo.gift.url.GiftUrlFilter;
import com.quavatro.cyvozo.business.commercial.pay.PayAppChecker;
import com.quavatro.cyvozo.business.router.AppRouter;
import com.quavatro.cyvozo.common.util.UrlRewriter;
import com.quavatro.cyvozo.common.util.WebViewHelper;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.url.UrlChecker;

import java.lang.ref.SoftReference;

/**
 * The type Ink eweb view client.
 */
public class InKeWebViewClient extends WebViewClient {

    private static final String logTag = InKeWebViewClient.class.getSimpleName();

    private SoftReference<WebPageListener> listenerRef;
    private SoftReference<Context> contextRef;
    /**
     * One-shot flag read and reset by doUpdateVisitedHistory.
     */
    private boolean needClearHistory;
    /**
     * Passed to AppRouter along with each app-route URL, so routes know the page they came from.
     */
    private String originUrl;

    /**
     * Instantiates a new Ink eweb view client.
     *
     * @param context the context
     */
    public InKeWebViewClient(Context context, WebPageListener listener, String originUrl) {

        this.contextRef = new SoftReference<>(context);
        this.listenerRef = new SoftReference<>(listener);
        this.originUrl = originUrl;
    }

    /**
     * Branch order matters: a URL matching several UrlChecker tests takes the first branch.
     * Returning true means the app consumed it; super means WebView loads it itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // tel: links are handed to the dialer via ACTION_VIEW unless GiftUrlFilter claims them, in
        // which case they continue to the checks below.
        if (!GiftUrlFilter.isGiftUrl(url) && url.startsWith("tel:")) {
            if (contextRef != null && contextRef.get() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                contextRef.get().startActivity(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        Uri loadUrl = Uri.parse(url);
        // Relative or scheme-less URLs are always left to WebView.
        if (TextUtils.isEmpty(loadUrl.getScheme())) {
            return super.shouldOverrideUrlLoading(view, url);
        } else if (UrlChecker.isInPlaceUrl(url)) {
            WebPageListener listener = listenerRef.get();
            if (listener != null) {
                listener.onInitTitlebar();
            }
            return super.shouldOverrideUrlLoading(view, url);
        } else if (UrlChecker.isNewPageUrl(url)) {
            if (contextRef != null && contextRef.get() != null) {
                DMGT.openUrlView(contextRef.get(), url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        } else if (UrlChecker.isAppRouteUrl(url)) {
            if (contextRef != null && contextRef.get() != null) {
                AppRouter.route(contextRef.get(), url, originUrl);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        } else if (UrlChecker.isTaobaoUrl(url)) {//处理 淘宝商店跳转
            if (contextRef != null && contextRef.get() != null) {
                String packageName = "com.taobao.taobao";
                if (PayAppChecker.isAppInstalled(contextRef.get(), packageName)) {
                    DMGT.openAlipayScheme(contextRef.get(), url);
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }

        } else if (UrlChecker.isTaobaoAppUrl(url)) {
            if (contextRef != null && contextRef.get() != null) {
                String packageName = "com.taobao.taobao";
                if (PayAppChecker.isAppInstalled(contextRef.get(), packageName)) {
                    DMGT.openAlipayScheme(contextRef.get(), url);
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }

        } else if (UrlChecker.isAlipayUri(loadUrl)) {//处理支付宝 支付跳转
            // When opening the scheme throws, execution falls out of this branch to the final
            // super call, so WebView tries the URL itself.
            AppLogger.d("InKeWebViewClient---alipays url:" + loadUrl.toString() + " mSoftReferenceContext:" + (contextRef == null ? "null" : contextRef.get()));
            if (contextRef != null && contextRef.get() != null) {
                try {
                    DMGT.openAlipayScheme(contextRef.get(), url);
                    return true;
                } catch (Exception e) {
                    AppLogger.d("InKeWebViewClient---alipays Exception:" + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                AppLogger.d("InKeWebViewClient---alipays is empty!");
                AppLogger.d("InKeWebViewClient---alipays is empty!");
                AppLogger.d("InKeWebViewClient---alipays is empty!");
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Null means WebView fetches every resource itself; nothing is intercepted.
        return null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        // Called on every page start, before listener callbacks.
        WebViewHelper.prepare(view);
        if (listenerRef != null) {
            WebPageListener listener = listenerRef.get();
            if (listener != null) {
                listener.onStartLoading();
                // The share URL is reported both here and on finish, so the listener sees
                // redirects' final address.
                listener.onLoadShareUrl(url);

                if (listener instanceof HomePageListener) {
                    handleHomePageProtocol(url);
                }
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    private void handleHomePageProtocol(String url) {
        try {
            Uri parseUrl = Uri.parse(url);

            if (parseUrl.isOpaque()) {
                return;
            }

            String backValue = parseUrl.getQueryParameter("back");
            if ("homepage".equalsIgnoreCase(backValue)) {
                ((HomePageListener) listenerRef.get()).onNeedBackHomePage(true);
            } else {
                ((HomePageListener) listenerRef.get()).onNeedBackHomePage(false);
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AppLogger.d("onPageFinished>>" +
                "url" + url + "\n" +
                " view.canGoBack()=" + view.canGoBack() +
                " view.canGoBackOrForward(1)=" + view.canGoBackOrForward(1));
        super.onPageFinished(view, url);

        // NOTE 添加监听代码
        view.loadUrl("javascript:window.ssvoiceJs.getShareData(document.getElementById('ik_share_title').innerText, document.getElementById('ik_share_img').innerText, document.getElementById('ik_share_url').innerText);");

        if (listenerRef != null) {
            WebPageListener listener = listenerRef.get();
            if (listener != null) {
                listener.onHideLoading();
                listener.onLoadShareUrl(url);
                listener.onShowCloseBtn();

                if (listener instanceof HomePageListener) {
                    handleHomePageProtocol(url);
                }
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Only the loading indicator is hidden; no error page is shown here.
        if (listenerRef != null) {
            WebPageListener listener = listenerRef.get();
            if (listener != null) {
                listener.onHideLoading();
            }
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        // Without a handler or a current page URL the method returns without proceeding or
        // cancelling.
        if (handler == null) {
            return;
        }

        if (view == null || TextUtils.isEmpty(view.getUrl())) {
            return;
        }
        // Only pages under the resolved H5_HOST get the default WebViewClient handling, and only
        // while DomainManager reports the domain as available.
        if (DomainManager.getInstance().domainAvailable()) {
            String webViewUrl = view.getUrl();
            String targetUrl = UrlRewriter.INSTANCE.resolveUrl("H5_HOST");
            if (webViewUrl != null && webViewUrl.startsWith(targetUrl)) {
                super.onReceivedSslError(view, handler, error);
                return;
            }
        }

        // Every other SSL error cancels the load.
        handler.cancel();

    }


    /**
     * 设置是否清除历史 true - 清除   false - 不清除
     */
    public void setNeedClearHistory(boolean need) {
        needClearHistory = need;
    }

    @Override
    public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // 是否自动清除history
        if (needClearHistory) {
            needClearHistory = false;
            view.clearHistory();
        }
    }

}
