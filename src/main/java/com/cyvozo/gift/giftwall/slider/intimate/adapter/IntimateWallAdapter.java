/*
 * Adapts a list of GiftModel items into RecyclerView cells built from IntimateGiftViewHolder's
 * layout, and resizes each cell before binding it. A cell's size is the configured base size
 * scaled by that model's own width and height rates, so one grid can mix cells of different sizes.
 */
package com.cyvozo.gift.giftwall.slider.intimate.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.giftwall.track.GiftWallLayoutConfig;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.intimate.holder.IntimateGiftViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;

public class IntimateWallAdapter extends BaseRecyclerAdapter<GiftModel> {
    /**
     * Base cell size; each model's rates multiply its itemWidth and itemHeight.
     */
    private GiftWallLayoutConfig sizeConfig;

    public IntimateWallAdapter(Context context, GiftWallLayoutConfig sizeConfig) {
        super(context);
        this.sizeConfig = sizeConfig;
    }

    @Override
    public BaseRecyclerHolder createHolder(ViewGroup parent, int viewType) {
        IntimateGiftViewHolder viewHolder = new IntimateGiftViewHolder(inflater.inflate(IntimateGiftViewHolder.layoutRes,
                parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecyclerHolder<GiftModel>) holder, position);
    }

    public void bindItem(BaseRecyclerHolder<GiftModel> holder, final int position) {
        GiftModel model = (GiftModel) getItem(position);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Rates scale the base size, so itemHeight 200 with heightRate 1.5 gives 300 px. The
        // double product is truncated toward zero when cast to int.
        layoutParams.height = (int) (((double) sizeConfig.itemHeight) * model.heightRate);
        layoutParams.width = (int) (((double) sizeConfig.itemWidth) * model.widthRate);
        holder.itemView.setLayoutParams(layoutParams);
        holder.setModel(model, position);
    }
}
