/*
 * Shows up to four feed thumbnails in square cells whose side is worked out from the screen width.
 * Holders are sized once when created. Binding picks the image source from the feed type and shows
 * a stop overlay only for type 2. A null feed list shows nothing. Limit calculation for
 * LimitRecyclerView is passed to LimitRecyclerViewHelper.
 */
package com.quavatro.cyvozo.business.user.account.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.user.account.ui.LimitRecyclerView;
import com.quavatro.cyvozo.business.user.account.ui.LimitRecyclerViewHelper;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.image.ImageUrlUtils;
import com.quavatro.cyvozo.user.account.contribution.list.FeedModel;

import java.util.List;

public class UserFeedAdapter extends RecyclerView.Adapter implements LimitRecyclerView.PageCallBack {

    private List<FeedModel> feeds;
    private LayoutInflater inflater;


    public UserFeedAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeedViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFeed((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (feeds == null) {
            return 0;
        }

        // The count is capped at four: 7 feeds show 4, and 3 feeds show 3.
        return feeds.size() > 4 ? 4 : feeds.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        ImageView stopImage;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public ViewHolder createFeedViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.home_feed_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.image = (SimpleDraweeView) view.findViewById(R.id.img_cover);
        viewHolder.stopImage = (ImageView) view.findViewById(R.id.image_stop);
        // The screen width minus 80dp of spacing (16dp taken five times) is split four ways. For
        // example, at 1080px wide, with 80dp converting to 240px, each cell is (1080 - 240) / 4 =
        // 210px.
        int item_width_lenth = (AppUtils.getDisplayMetrics().widthPixels - DensityUtils.dip2px(AppUtils.getAppContext(), 16 * 5)) / 4;
        // The size is set only at creation, because recycled holders keep it.
        viewHolder.image.getLayoutParams().height = item_width_lenth;
        viewHolder.image.getLayoutParams().width = item_width_lenth;
        return viewHolder;
    }

    public void bindFeed(ViewHolder viewHolder, int position) {
        FeedModel feed = feeds.get(position);
        if (feed != null) {
            // Type 2 uses data.cover and shows the stop overlay; other types use data.url and hide
            // it. Both branches set the overlay's visibility so a recycled holder never keeps the
            // wrong state.
            if (feed.type == 2) {
                // A URL resized to 600x600 is requested whatever the cell's pixel size.
                ImageLoader.loadImage(viewHolder.image, ImageUrlUtils.getResizedImageUrl(feed.data.cover, 600, 600), ImageRequest.CacheChoice.DEFAULT);
                viewHolder.stopImage.setVisibility(View.VISIBLE);
            } else {
                ImageLoader.loadImage(viewHolder.image, ImageUrlUtils.getResizedImageUrl(feed.data.url, 600, 600), ImageRequest.CacheChoice.DEFAULT);
                viewHolder.stopImage.setVisibility(View.GONE);
            }

        }
    }

    // 返回固定的描述字符串
    @Override
    public String toString() {
        return "UserFeedAdapter";
    }

    @Override
    public int computeLimit(LimitRecyclerView limitRecyclerView) {
        return LimitRecyclerViewHelper.computeLimit(this, limitRecyclerView);
    }
}
