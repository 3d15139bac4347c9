/*
 * Creates each part of the gift wall and keeps the last one made of each kind, so the wall can ask
 * for it again until release clears them all. Every part gets a fresh view id through withId, and
 * the wall's layout rules point at that id. A getter returns null for a part not yet made, and an
 * id getter returns -1. createTopTabView reads the four tab containers and the continue-send view,
 * so it has to run after all of them are made. The packers, vehicle and intimate sliders start one
 * screen width to the right.
 */
package com.cyvozo.gift.giftwall.factory;

import android.content.Context;
import android.view.View;

import com.cyvozo.gift.giftwall.bottom.BottomView;
import com.cyvozo.gift.giftwall.bottom.ContinueSendView;
import com.cyvozo.gift.giftwall.bottom.SelectNumView;
import com.cyvozo.gift.giftwall.slider.gift.GiftWallSliderContainer;
import com.cyvozo.gift.giftwall.slider.intimate.IntimateWallSliderContainer;
import com.cyvozo.gift.giftwall.slider.packers.PackersWallSliderContainer;
import com.cyvozo.gift.giftwall.slider.vehicle.VehicleWallSliderContainer;
import com.cyvozo.gift.giftwall.top.GiftTopTabView;
import com.cyvozo.gift.giftwall.top.LuckGiftBannerView;
import com.cyvozo.gift.giftwall.top.TopView;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;

/**
 * Makes the gift wall's parts and keeps them, so the wall can look each one up again (null while
 * a part was not made). Every part gets an id of its own for the wall's layout rules. The tabs
 * other than the gift tab start off screen to the right, where the tab bar slides them in from.
 */
public class GiftWallSubmoduleFactory {
    private final Context context;
    private BottomView bottomView;
    private TopView topView;
    private GiftTopTabView topTabView;
    private LuckGiftBannerView luckGiftBannerView;
    private GiftWallSliderContainer giftSliderContainer;
    private PackersWallSliderContainer packersSliderContainer;
    private VehicleWallSliderContainer vehicleSliderContainer;
    private IntimateWallSliderContainer intimateSliderContainer;
    private ContinueSendView continueSendView;
    private SelectNumView selectNumView;

    public GiftWallSubmoduleFactory(Context context) {
        this.context = context;
    }

    /**
     * generateViewId gives a value that no other generated view holds, so each part can be told
     * apart in the layout rules even when it is made again.
     */
    private <V extends View> V withId(V view) {
        view.setId(View.generateViewId());
        return view;
    }

    /**
     * Only the container's root view is moved, by the screen width in pixels, so the tab starts
     * just past the right edge. A null root is left alone.
     */
    private void startOffScreen(View root) {
        if (root != null) {
            root.setTranslationX(DensityUtils.getScreenWidth(context));
        }
    }

    /**
     * Each call replaces the kept bottom view with a new one that has a new id.
     */
    public View createBottomView(String enterTag, int backgroundColorRes) {
        bottomView = withId(new BottomView(context, enterTag, backgroundColorRes));
        return bottomView;
    }

    public View getBottomView() {
        return bottomView;
    }

    /**
     * -1 stands for a bottom view not made yet or already released, so layout rules must not be
     * built from this value before createBottomView.
     */
    public int getBottomViewId() {
        return bottomView == null ? -1 : bottomView.getId();
    }

    public View createTopView(String enterTag, int backgroundColorRes) {
        topView = withId(new TopView(context, backgroundColorRes));
        return topView;
    }

    public View getTopView() {
        return topView;
    }

    public View createGiftSlider(GiftWallSliderContainer.Builder builder) {
        giftSliderContainer = withId(builder.build());
        return giftSliderContainer;
    }

    public View getGiftSliderContainer() {
        return giftSliderContainer;
    }

    /** The gift slider's id: the parts above the sliders are placed above it. */
    public int getSliderViewId() {
        return giftSliderContainer == null ? -1 : giftSliderContainer.getId();
    }

    /**
     * The slider is built, given an id and then pushed off screen, so the tab stays hidden until
     * something moves its root back.
     */
    public View createPackersSlider(PackersWallSliderContainer.Builder builder) {
        packersSliderContainer = withId(builder.build());
        startOffScreen(packersSliderContainer.getCurrentRootView());
        return packersSliderContainer;
    }

    public View getPackersSliderContainer() {
        return packersSliderContainer;
    }

    public View createVehicleSlider(VehicleWallSliderContainer.Builder builder) {
        vehicleSliderContainer = withId(builder.build());
        startOffScreen(vehicleSliderContainer.getCurrentRootView());
        return vehicleSliderContainer;
    }

    public VehicleWallSliderContainer getVehicleSliderContainer() {
        return vehicleSliderContainer;
    }

    public View createIntimateSlider(IntimateWallSliderContainer.Builder builder) {
        intimateSliderContainer = withId(builder.build());
        startOffScreen(intimateSliderContainer.getCurrentRootView());
        return intimateSliderContainer;
    }

    public View getIntimateSliderContainer() {
        return intimateSliderContainer;
    }

    /**
     * Starts GONE, so it takes no room in the layout until something makes it visible.
     */
    public View createContinueSendView() {
        continueSendView = withId(new ContinueSendView(context));
        continueSendView.setVisibility(View.GONE);
        return continueSendView;
    }

    public View getContinueSendView() {
        return continueSendView;
    }

    /** The tab bar over the four tabs made before it. */
    public View createTopTabView() {
        // Passes whatever the fields hold at this moment, so any slider or continue-send view made
        // later, or never, reaches the tab bar as null.
        topTabView = withId(new GiftTopTabView(context, giftSliderContainer, packersSliderContainer,
                continueSendView, vehicleSliderContainer, intimateSliderContainer));
        return topTabView;
    }

    public GiftTopTabView getTopTabView() {
        return topTabView;
    }

    /**
     * Also starts GONE, like the continue-send view.
     */
    public View createLuckGiftBannerView() {
        luckGiftBannerView = withId(new LuckGiftBannerView(context));
        luckGiftBannerView.setVisibility(View.GONE);
        return luckGiftBannerView;
    }

    public LuckGiftBannerView getLuckGiftBannerView() {
        return luckGiftBannerView;
    }

    public View createSelectNumView() {
        selectNumView = withId(new SelectNumView(context));
        return selectNumView;
    }

    public SelectNumView getSelectNumView() {
        return selectNumView;
    }

    /** Forgets every part (the wall removes them from its layout). */
    public void release() {
        // stop() runs before the reference is dropped, because after release the factory can no
        // longer reach this view.
        if (continueSendView != null) {
            continueSendView.stop();
        }
        bottomView = null;
        topView = null;
        topTabView = null;
        luckGiftBannerView = null;
        giftSliderContainer = null;
        packersSliderContainer = null;
        vehicleSliderContainer = null;
        intimateSliderContainer = null;
        continueSendView = null;
        selectNumView = null;
    }
}
