/*
 * Adapts a flat list of PackersModel items to a RecyclerView grid. getItemViewType picks layout
 * type 1 when an item carries a GiftModel and type 2 when it does not. createHolder inflates the
 * matching holder. bindHolder sizes each cell from GiftWallConfig and the item's own rates before
 * handing the model to the holder. Item ids are the positions themselves, so they are not stable
 * across inserts or removals.
 */
package com.cyvozo.gift.giftwall.slider.packers;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvozo.gift.giftwall.config.GiftWallConfig;
import com.cyvozo.gift.giftwall.delegate.model.PackersModel;
import com.cyvozo.gift.giftwall.slider.packers.holder.PackersItemBagsViewHolder;
import com.cyvozo.gift.giftwall.slider.packers.holder.PackersItemNormalViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;

public class PackersWallItemAdapter extends BaseRecyclerAdapter {
    private GiftWallConfig config;

    /**
     * The cast assumes every holder came from createHolder, which only builds
     * BaseRecycleViewHolder subclasses.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecycleViewHolder) holder, position);
    }

    public PackersWallItemAdapter(Context context, GiftWallConfig config) {
        super(context);
        this.config = config;
    }


    /**
     * View type 1 gets the bag layout. Type 2 and any unknown type, including the base adapter's
     * fallback type, get the normal layout.
     */
    @Override
    public BaseRecycleViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new PackersItemBagsViewHolder(inflater.inflate(PackersItemBagsViewHolder.layoutRes, parent, false));
                break;
            case 2:
                holder = new PackersItemNormalViewHolder(inflater.inflate(PackersItemNormalViewHolder.layoutRes, parent, false));
                break;
            default:
                holder = new PackersItemNormalViewHolder(inflater.inflate(PackersItemNormalViewHolder.layoutRes, parent, false));

        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // With no data, or a null entry at this position, the base adapter's view type is used.
        // That type then falls to the default branch in createHolder.
        if (CollectionUtils.isEmpty(getData()) || getData().get(position) == null) {
            type = super.getItemViewType(position);
        } else {
            PackersModel packersModel = (PackersModel) getData().get(position);
            // 1: gift bag item, 2: normal item
            if (packersModel.getGiftModel() != null) {
                type = 1;
            } else {
                type = 2;
            }
        }
        return type;
    }

    /**
     * Each cell's size is the configured base size times the item's own rates. For example,
     * itemHeight 100 with heightRate 1.5 gives a cell 150 px high. The (int) cast truncates, so
     * 100 × 1.55 gives 155 and 100 × 0.333 gives 33.
     */
    public void bindHolder(BaseRecycleViewHolder holder, int position) {
        PackersModel model = (PackersModel) getData().get(position);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = (int) (config.itemHeight * model.getHeightRate());
        layoutParams.width = (int) (config.itemWidth * model.getWidthRate());
        holder.itemView.setLayoutParams(layoutParams);
        PackersModel m;
        // The model is looked up again only when the list is non-empty. Otherwise the holder
        // receives null.
        if (getData() != null && getData().size() != 0) {
            m = (PackersModel) getData().get(position);
        } else {
            m = null;
        }
        holder.bindData(m, position);
    }
}
