/*
 * Gift-wall cell that shows a web banner in an InKeWebView and connects it to native code. The
 * constructor builds a bridge client that answers any generic JS request with a fixed string. It
 * also registers a JSGiftWallPay handler that turns the JSON payload into a JSGiftWallPayModel
 * posted on the EventBus, and it attaches web and chrome clients. setModel then only loads the
 * banner URL.
 */
package com.cyvozo.gift.giftwall.slider.gift.page.holder.item;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.pay.JSGiftWallPayModel;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.h5container.impl.InKeH5ChromeClient;
import com.quavatro.cyvozo.h5container.impl.InKeJsApiManager;
import com.quavatro.cyvozo.h5container.impl.WVJBWebViewClient;
import com.quavatro.cyvozo.h5container.ui.InKeH5Callback;
import com.quavatro.cyvozo.h5container.ui.InKeWebView;
import com.quavatro.cyvozo.json.JsonUtil;
import com.quavatro.cyvozo.logger.Logger;

import de.greenrobot.event.EventBus;

public class ItemH5BannerViewHolder extends BaseRecycleViewHolder implements InKeH5Callback {
    public static final int layoutId = R.layout.refactor_layout_gift_page_item_h5banner;
    private InKeWebView webView;
    private WVJBWebViewClient bridgeClient;

    public ItemH5BannerViewHolder(View view) {
        super(view);
        this.webView = (InKeWebView) this.findView(R.id.gift_wall_h5_banner);
        // The field has no initializer, so it is always null here, and each holder builds its own
        // bridge client with itself as the callback.
        if (this.bridgeClient == null) {
            this.bridgeClient = new WVJBWebViewClient(this.webView, new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) {
                    callback.callback("Native Received From Js!");
                }
            }, this);
            this.bridgeClient.enableLogging();
        }
        // JSGiftWallPay is registered on the shared service from InKeService each time a holder is
        // constructed.
        this.registerJsHandler();
        InKeJsApiManager.getInstance().dialogRegisterH5Handler(this.bridgeClient);
        this.webView.setWebViewClient(this.bridgeClient);
        InKeH5ChromeClient chromeClient = new InKeH5ChromeClient(this.getContext(), this);
        this.webView.setWebChromeClient(chromeClient);
        // VdsAgent is also given the chrome client.
        VdsAgent.setWebChromeClient((WebView) this.webView, chromeClient);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    @Override
    public void setModel(Object obj, int position) {
        if (obj != null) {
            GiftModel model = (GiftModel) obj;
            // h5_banner_url must be non-null, since isEmpty is called on it directly. An empty URL
            // loads nothing and leaves any earlier page in place.
            if (!model.h5_banner_url.isEmpty()) {
                this.webView.loadUrl(model.h5_banner_url);
            }
        }
    }

    private void registerJsHandler() {
        InKeH5Service h5Service = InKeService.getInstance().getInKeH5Service();

        try {
            h5Service.registerH5Handler("JSGiftWallPay", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object object, InKeH5Service.InKeJsResponseCallback callback) {
                    // Any failure, including a null payload whose toString throws, is printed and
                    // swallowed. The JS callback is not invoked on either path.
                    try {
                        Logger.log("JS_GIFTWALL_PAY value=%s", new Object[]{object});
                        JSGiftWallPayModel payModel = JsonUtil.fromJson(object.toString(), JSGiftWallPayModel.class);
                        EventBus.getDefault().post(payModel);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * The InKeH5Callback hooks are all empty, so page, title, loading and close events change
     * nothing in this cell.
     */
    @Override
    public void onShowCloseBtn() {
    }

    @Override
    public void onInitTitlebar() {
    }

    @Override
    public void onPageFinished() {
    }

    @Override
    public void onTitleChange(String s) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStartLoading() {
    }

    @Override
    public void onHideLoading() {
    }

    @Override
    public void onProgressChanged(int i) {
    }
}
