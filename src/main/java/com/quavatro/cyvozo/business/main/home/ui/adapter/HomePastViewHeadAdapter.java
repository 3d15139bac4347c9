/*
 * Grid variant of the header/footer adapter in which view type 999 becomes a banner row taking two
 * spans and every other content type becomes a live room card.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.HomeBannerHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.LiveRoomItemHolder;

public class HomePastViewHeadAdapter extends HomeHeadAndFootBaseAdapter {
    public HomePastViewHeadAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecyclerHolder createContentViewHolder(ViewGroup viewGroup, int i) {
        if (999 == i) {
            return new HomeBannerHolder(this.inflater.inflate(R.layout.layout_home_rec_banner, viewGroup, false));
        }
        return LiveRoomItemHolder.create(this.inflater, viewGroup);
    }

    // Headers, footers and the banner (type 999) take 2, other items 1.
    public int getSpanSize(int i) {
        // isHeaderOrFooter is tested first, so header and footer positions never need their view
        // type computed.
        return (isHeaderOrFooter(i) || 999 == getItemViewType(i)) ? 2 : 1;
    }

    @Override
    public long getItemId(int i) {
        // Ids follow position, so an item's id changes whenever rows are inserted or removed
        // before it.
        return (long) i;
    }
}
