/*
 * Raw-typed RecyclerView adapter for backpack items. Each PackersModel cell is sized from the
 * shared base size times its own rates, then handed to a PackerViewHolder created by that holder's
 * factory.
 */
package com.cyvozo.gift.giftwall.slider.packers;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.giftwall.track.GiftWallLayoutConfig;
import com.cyvozo.gift.giftwall.delegate.model.PackersModel;
import com.cyvozo.gift.giftwall.slider.packers.holder.PackerViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;

public class PackersWallAdapter extends BaseRecyclerAdapter {
    private GiftWallLayoutConfig sizeConfig;

    public PackersWallAdapter(Context context, GiftWallLayoutConfig sizeConfig) {
        super(context);
        this.sizeConfig = sizeConfig;
    }

    @Override
    public BaseRecyclerHolder createHolder(ViewGroup parent, int viewType) {
        return PackerViewHolder.FACTORY.create(parent);
    }

    /**
     * The stable id is the position itself, which PackersWallPageView uses after enabling stable
     * ids, so an item that moves to a new position gets a new id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecyclerHolder) holder, position);
    }

    /**
     * Reads the item straight from getData(), so position must be within the current data size.
     */
    public void bindItem(final BaseRecyclerHolder holder, final int position) {
        PackersModel model = (PackersModel) getData().get(position);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Sizing works as in the gift wall: itemWidth 150 with widthRate 2.0 yields 300 px,
        // truncated to int.
        layoutParams.height = (int) (((double)sizeConfig.itemHeight) * model.getHeightRate());
        layoutParams.width = (int) (((double)sizeConfig.itemWidth) * model.getWidthRate());
        holder.itemView.setLayoutParams(layoutParams);
        holder.setModel(getData() == null || getData().size() == 0?null:(PackersModel) getData().get(position), position);
    }
}
