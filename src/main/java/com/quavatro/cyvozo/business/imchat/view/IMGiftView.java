/*
 * Shows a loading layout first, then on a later pass of the calling thread's message queue builds
 * a gift wall, registers it on its event bus, hides the loading container and adds the wall in its
 * place. As a GiftWallController it receives the wall's callbacks and forwards each one, except
 * showError, to the controller set through setGiftWallCallBack, dropping it when none is set.
 * Detaching destroys the wall, and refreshGiftWall asks it to show again.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvozo.gift.giftwall.delegate.GiftWallController;
import com.cyvozo.gift.giftwall.delegate.GiftWallDelegate;
import com.cyvozo.gift.giftwall.delegate.GiftWallView;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendInfo;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.imchat.manager.ImUserCache;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;

import java.lang.ref.SoftReference;

public class IMGiftView extends CustomBaseViewLinear implements GiftWallController {
    /**
     * Stays null until the posted runnable in initViews has run, which is why every use checks it
     * first.
     */
    private GiftWallView giftWallDelegate;

    /**
     * Receiver of the forwarded wall callbacks; may be null, in which case callbacks are ignored.
     */
    private GiftWallController giftWallCallback;

    public IMGiftView(Context context) {
        super(context);
    }

    public IMGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain loading_container, which initViews hides once the wall is
        // added.
        return R.layout.loading;
    }

    public void setGiftWallCallBack(GiftWallController controller) {
        this.giftWallCallback = controller;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (giftWallDelegate != null) {
            giftWallDelegate.onDestroy();
        }
    }

    @Override
    protected void initViews() {
        final SoftReference<IMGiftView> weakRef = new SoftReference<>(this);
        // A Handler made with no looper argument posts to the calling thread's looper, so the wall
        // is built after initViews returns rather than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                giftWallDelegate = new GiftWallDelegate.Builder(getContext())
                        .withItemWidth(2)
                        .withScreenWidth(4)
                        .withBottomOffset(R.drawable.indicator_giftwall_chat_selector)
                        .withSpacing(R.color.white)
                        .withRoomId("gift_wall_chat")
                        .withColumnCount(Integer.parseInt(ImUserCache.getInstance().getCachedUserId()))
                        .withSenderId("")
                        .withTopOffset(R.color.inke_color_12)
                        .withListener(weakRef.get())
                        .withHideBottomView(true)
                        .withHideContinueSend(true)
                        .build();
                giftWallDelegate.registerEventBus();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // When the reference has been cleared there is nothing to attach to, so the
                // freshly built wall is destroyed instead of being left alive.
                IMGiftView self = weakRef.get();
                if (self != null) {
                    self.findViewById(R.id.loading_container).setVisibility(GONE);
                    // The cast requires the built GiftWallView to also be an Android View.
                    self.addView((View) giftWallDelegate, lp);
                } else {
                    giftWallDelegate.onDestroy();
                }
            }
        });
    }

    @Override
    public void refresh() {
        if (giftWallCallback != null) {
            giftWallCallback.refresh();
        }
    }

    @Override
    public void selectGift(int i, GiftModel giftModel) {
        if (giftWallCallback != null) {
            giftWallCallback.selectGift(i, giftModel);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (giftWallCallback != null) {
            giftWallCallback.setLoading(isLoading);
        }
    }

    @Override
    public void sendGift(GiftSendInfo info) {
        if (giftWallCallback != null) {
            giftWallCallback.sendGift(info);
        }
    }

    @Override
    public void endContinueGift(ReqContinueGiftEndParam param){
        if (giftWallCallback != null) {
            giftWallCallback.endContinueGift(param);
        }
    }

    @Override
    public void onCharge() {
        if (giftWallCallback != null) {
            giftWallCallback.onCharge();
        }
    }

    @Override
    public void onExchange() {
        if (giftWallCallback != null) {
            giftWallCallback.onExchange();
        }
    }

    /**
     * Errors from the wall are not forwarded to the callback, unlike every other controller method
     * here.
     */
    @Override
    public void showError(String error) {

    }

    /**
     * Does nothing before the wall has been built.
     */
    public void refreshGiftWall(){
        if (giftWallDelegate != null) {
            giftWallDelegate.onShow();
        }
    }
}
