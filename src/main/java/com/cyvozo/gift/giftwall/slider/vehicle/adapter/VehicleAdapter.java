/*
 * Creates vehicle item holders and binds each item, first resizing the item view from the shared
 * layout config scaled by the model's width and height rates, then handing the model to the
 * holder.
 */
package com.cyvozo.gift.giftwall.slider.vehicle.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.giftwall.slider.vehicle.holder.VehicleViewHolder;
import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleModel;
import com.cyvozo.gift.giftwall.track.GiftWallLayoutConfig;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;

public class VehicleAdapter extends BaseRecyclerAdapter<VehicleModel> {

    private GiftWallLayoutConfig giftConfig;

    public VehicleAdapter(Context context, GiftWallLayoutConfig giftConfig) {

        super(context);
        this.giftConfig = giftConfig;
    }

    /**
     * Inflating against the parent without attaching gives the item view layout params, which
     * bindItem then resizes.
     */
    @Override
    public BaseRecyclerHolder onCreateHolder(ViewGroup viewGroup, int i) {
        return new VehicleViewHolder(this.inflater.inflate(VehicleViewHolder.layoutRes, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecyclerHolder) holder, position);
    }

    public void bindItem(BaseRecyclerHolder<VehicleModel> viewHolder, int i) {
        VehicleModel vmodel = (VehicleModel) getData().get(i);

        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        // Each size is base size times rate, truncated by the int cast: itemHeight 200 with
        // heightRate 1.5 gives 300.
        params.height = (int) (giftConfig.itemHeight * vmodel.getHeightRate());
        params.width = (int) (giftConfig.itemWidth * vmodel.getWidthRate());
        viewHolder.itemView.setLayoutParams(params);
        viewHolder.bindData((getData() == null || getData().size() == 0) ? null : (VehicleModel) getData().get(i), i);
    }

    /**
     * The position doubles as the stable id, which the page view relies on after calling
     * setHasStableIds(true).
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
