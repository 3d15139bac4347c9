/*
 * Fills carousel pages from BannerItem data. Each page inflates discovery_banner_item, and its
 * holder loads the image, sends a show event, and on a click sends a click event and opens the
 * link. createViewHolder and onBind hand off to createHolder and bindBannerItem, which a subclass
 * can override. onBind casts the holder to BannerViewHolder and the data to BannerItem, so a
 * replacement holder must still be of that type.
 */
package com.quavatro.cyvozo.discovery.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.discovery.repo.entities.BannerItem;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBannerClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBannerShow;
import com.quavatro.cyvozo.tracker.Trackers;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import zmxy.auth.sdk.helper.impl.ZmxyAuthHelper;

public class BannerAdapter extends BaseBannerAdapter {

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.discovery_banner_item;
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView, int viewType) {
        return createHolder(itemView, viewType);
    }

    @Override
    protected void onBind(BaseViewHolder holder, Object data, int position, int pageSize) {
        BannerItem bannerItem = (BannerItem) data;
        bindBannerItem((BannerViewHolder) holder, bannerItem, position, pageSize);
    }

    static class BannerViewHolder extends BaseViewHolder<BannerItem> {

        BannerViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on every bind, so a page that is bound again as the carousel loops sends another
         * show event.
         */
        public void bind(BannerItem data, int position, int pageSize) {
            SimpleDraweeView imageView = itemView.findViewById(com.galleza.ssvoice.R.id.image_view);
            imageView.setImageURI(data.getImageUrl());
            itemView.setOnClickListener((v) -> onBannerClick(data, v));
            TrackBannerShow trackBannerShow = new TrackBannerShow();
            trackBannerShow.banner_id = String.valueOf(data.getId());
            trackBannerShow.from = "find";
            Trackers.getInstance().sendTrackData(trackBannerShow);
        }

        private static void onBannerClick(BannerItem data, View v) {
            // A fast second tap is ignored before tracking, so a double tap counts as one click.
            if (ClickUtils.isFastDoubleClick(v)) return;
            TrackBannerClick trackBannerClick = new TrackBannerClick();
            trackBannerClick.from = "find";
            trackBannerClick.banner_id = String.valueOf(data.getId());
            Trackers.getInstance().sendTrackData(trackBannerClick);
            // With a null or empty link the click is still tracked but nothing opens.
            if (!TextUtils.isEmpty(data.getLinkUrl())) {
                ZmxyAuthHelper.openUrl(v.getContext(), data.getLinkUrl(), "");
            }
        }
    }

    protected void bindBannerItem(BannerViewHolder holder, BannerItem bannerItem, int position, int pageSize) {
        holder.bind(bannerItem, position, pageSize);
    }

    public BannerViewHolder createHolder(View itemView, int viewType) {
        return new BannerViewHolder(itemView);
    }
}
