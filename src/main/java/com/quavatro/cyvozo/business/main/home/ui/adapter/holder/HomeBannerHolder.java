/*
 * Hosts a banner carousel inside a row. The constructor builds one HomeBannerView and inserts it
 * as the first child of the banner container, ahead of any children the layout declares. bind
 * hides the whole container when the list is null or empty; otherwise it shows the container and
 * hands the list to the banner view.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel;
import com.quavatro.cyvozo.business.main.home.ui.view.HomeBannerView;

import java.util.ArrayList;

public class HomeBannerHolder extends BaseRecyclerHolder<ArrayList<HomeBannerItemModel>> {
    private HomeBannerView bannerView = null;
    private LinearLayout bannerContainer;

    public HomeBannerHolder(View itemView) {
        super(itemView);
        bannerContainer = (LinearLayout) findView(R.id.ll_banner);
        bannerView = new HomeBannerView(getContext());
        bannerContainer.addView(bannerView, 0);
    }

    @Override
    public void bind(ArrayList<HomeBannerItemModel> data, int position) {
        if (CollectionUtils.isEmpty(data) || bannerView == null) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        bannerContainer.setVisibility(View.VISIBLE);
        bannerView.setTabBannerModels(data);
    }
}
