/*
 * Shows the home page banner carousel and reports banner taps and impressions. The banner width is
 * the display width minus viewWidthSpacing dp and the height is that width divided by 4.1; both go
 * to HomeBannerAdapter when the base class asks for an adapter. A tap routes the banner's jump URL
 * through JumpService with source "ticker", then sends a click track event and a start-stats
 * record, while each page selection sends a show event for the banner at that position.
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
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBannerShow;
import com.quavatro.cyvozo.stats.AppStartStats;
import com.quavatro.cyvozo.tracker.Trackers;

import java.util.ArrayList;

public class HomeBannerView extends BaseBannerView<HomeBannerItemModel> {
    @SuppressWarnings("unused")
    private final String tag = HomeBannerView.class.getSimpleName();

    /**
     * Horizontal margin in dp taken off the screen width: 1080 px at density 3 with 32 dp gives
     * 1080 − 96 = 984 px wide and (int)(984 / 4.1) = 240 px high.
     */
    private float viewWidthSpacing = 32f;

    private boolean medalMode;

    public HomeBannerView(Context context) {
        super(context);
    }

    public void setViewWidthSpacing(float dp) {

        // Negative spacing is ignored; an accepted value triggers a relayout, and later size
        // queries read it.
        if (dp < 0) {
            return;
        }
        viewWidthSpacing = dp;
        requestLayout();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_head_banner;
    }

    @Override
    protected int getReallyHeight() {
        return (int) ((float) getReallyWidth() / 4.1f);
    }

    private int getReallyWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels - AndroidUnit.DP.toPx(viewWidthSpacing));
    }

    @Override
    protected BannerAdapter<HomeBannerItemModel> createAdapter() {
        return new HomeBannerAdapter((Activity) getContext(), getReallyWidth(), getReallyHeight());
    }

    @Override
    public void onItemClick(View view, int position) {
        ServiceCenter.get(JumpService.class).jump(
                getContext(),
                adapter.getItems().get(position).jmp_url,
                "ticker");

        HomeBannerItemModel model = adapter.getItems().get(position);
        trackBannerClick(model);

        if (model != null) {
            AppStartStats.onBannerClick("" + model.id);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The pager position is mapped through the adapter to an index in the item list before
        // lookup.
        int positionInList = adapter.toRealPosition(position);
        HomeBannerItemModel model = adapter.getItems().get(positionInList);
        if (model != null) {
            TrackBannerShow trackBannerShow = new TrackBannerShow();
            trackBannerShow.banner_id = "" + model.id;
            trackBannerShow.from = "home";
            Trackers.getInstance().sendTrackData(trackBannerShow);

            AppStartStats.onBannerShow("" + model.id);
        }
    }

    public void setTabBannerModels(ArrayList<HomeBannerItemModel> modelList) {
        setData(modelList);
    }

    private void trackBannerClick(HomeBannerItemModel model) {
        if (model == null) {
            return;
        }
        // With medalMode set only a medal banner event without a banner id is sent; otherwise the
        // click event carries the id and source "home".
        if (medalMode) {
            TrackApplyMedalBannerClick trackApplyMedalBannerClick = new TrackApplyMedalBannerClick();
            Trackers.getInstance().sendTrackData(trackApplyMedalBannerClick);
        } else {
            TrackBannerClick trackBannerClick = new TrackBannerClick();
            trackBannerClick.banner_id = model.id + "";
            trackBannerClick.from = "home";
            Trackers.getInstance().sendTrackData(trackBannerClick);
        }

    }
}
