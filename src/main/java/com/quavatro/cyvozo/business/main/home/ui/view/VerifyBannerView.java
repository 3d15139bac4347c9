/*
 * Auto-looping banner of HomeBannerItemModel items built on BaseBannerView. Its width is the
 * screen width minus 32 dp and its height is that width divided by 4.1. setData hands the items to
 * the adapter, then shows or hides the banner and its indicator, and starts the loop only for two
 * or more items. A tap opens the item's jmp_url through JumpService and sends a tracking event.
 * That event is the medal-banner one when the view was built with isMedal true.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.banner.BannerAdapter;
import com.quavatro.cyvozo.base.ui.banner.BaseBannerView;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel;
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeBannerAdapter;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.jump.JumpService;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackApplyMedalBannerClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBannerClick;
import com.quavatro.cyvozo.tracker.Trackers;

import java.util.ArrayList;
import java.util.List;

public class VerifyBannerView extends BaseBannerView<HomeBannerItemModel> {

    private final String simpleTag = VerifyBannerView.class.getSimpleName();
    private boolean medalBanner = false;

    public VerifyBannerView(Context context) {
        super(context);
    }

    /**
     * Calls the one-argument constructor first, so medalBanner is set only after the base class
     * has finished its setup.
     */
    public VerifyBannerView(Context context, boolean isMedal) {
        this(context);
        medalBanner = isMedal;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_verify_banner;
    }

    @Override
    protected int getReallyHeight() {
        // Example: a screen 1080 pixels wide where 32 dp converts to 96 pixels gives width 984 and
        // height (int)(984 / 4.1) = 240.
        return (int) (getReallyWidth() / 4.1f);
    }

    private int getReallyWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels - AndroidUnit.DP.toPx(32F));
    }

    @Override
    protected BannerAdapter<HomeBannerItemModel> createAdapter() {
        // The Activity cast requires an Activity context. The adapter gets the same width and
        // height the view computes for itself.
        return new HomeBannerAdapter((Activity) getContext(), getReallyWidth(), getReallyHeight());
    }

    @Override
    public void onItemClick(View parent, int position) {
        JumpService jumpService = ServiceCenter.get(JumpService.class);
        // position indexes straight into the adapter's items. The same item is read twice, once
        // for the jump and once for tracking.
        jumpService.jump(getContext(), ((HomeBannerItemModel) adapter.getItems().get(position)).jmp_url,"ticker");
        //记录广告点击量
        trackBannerClick((HomeBannerItemModel) adapter.getItems().get(position));
    }

    /** Stops the banner's looping before the view is dropped. */
    public void release() {
        stopLoop();
    }

    public void setTabBannerModels(ArrayList<HomeBannerItemModel> list) {
        setData(list);
    }

    @Override
    public void setData(List<HomeBannerItemModel> items) {
        // Items reach the adapter before the null check, so a null or empty list still replaces
        // the old items before the banner hides.
        adapter.setItems(items);

        if (items != null && items.size() > 0) {
            // The loop is stopped before the pager and indicator are reset to item 0, so an
            // earlier loop does not advance during the reset.
            stopLoop();
            this.setVisibility(View.VISIBLE);
            int count = items.size();
            indicator.setCount(count);
            indicator.setCurrentPosition(0);
            viewPager.setCurrentItem(0);
            // With one item the indicator is hidden and no loop runs. Two or more items show the
            // indicator and loop from the first item.
            if (count < 2) {
                indicator.setVisibility(View.GONE);
                stopLoop();
            } else {
                indicator.setVisibility(View.VISIBLE);
                startLoop();
            }
        } else {
            // An empty or null list hides the whole banner and stops looping.
            stopLoop();
            this.setVisibility(View.GONE);
        }
    }

    private void trackBannerClick(HomeBannerItemModel itemModel) {
        if (itemModel == null) return;
        // Medal taps send an event with no banner id. Other taps send the item's id converted to a
        // string.
        if (medalBanner) {
            //勋章的banner点击打点
            TrackApplyMedalBannerClick trackApplyMedalBannerClick = new TrackApplyMedalBannerClick();
            Trackers.getInstance().sendTrackData(trackApplyMedalBannerClick);
        } else {
            TrackBannerClick trackBannerClick = new TrackBannerClick();
            trackBannerClick.banner_id = itemModel.id + "";
            Trackers.getInstance().sendTrackData(trackBannerClick);
        }
    }
}
