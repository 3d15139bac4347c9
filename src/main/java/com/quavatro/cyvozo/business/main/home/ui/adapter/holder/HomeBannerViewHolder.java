/*
 * Adds a banner view, created in code, as the first child of the ll_banner container. On each bind
 * it either hides the whole container or passes the banner list to that view, depending on whether
 * the list has entries.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel;
import com.quavatro.cyvozo.business.main.home.ui.view.HomeBannerView;

import java.util.ArrayList;

public class HomeBannerViewHolder extends BaseRecycleViewHolder<ArrayList<HomeBannerItemModel>> {

    private HomeBannerView bannerView = null;
    private LinearLayout bannerContainer = null;

    public HomeBannerViewHolder(View itemView) {
        super(itemView);
        bannerContainer = (LinearLayout) findView(R.id.ll_banner);
        bannerView = new HomeBannerView(getContext());
        // Index 0 places the banner ahead of any children the layout already declares in the
        // container.
        bannerContainer.addView(bannerView, 0);
    }

    @Override
    public void onBindData(ArrayList<HomeBannerItemModel> bannerItemModels, int position) {

        // A null or empty list sets the container to GONE, so it takes no layout space. A later
        // non-empty bind makes it VISIBLE again before the models are passed on.
        if (CollectionUtils.isEmpty(bannerItemModels) || bannerView == null) {
            bannerContainer.setVisibility(View.GONE);
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
            bannerView.setTabBannerModels(bannerItemModels);
        }
    }
}
