/*
 * Shows the gifts of one page in a RecyclerView. View-type codes 1 to 6 select the holder kind,
 * and each cell is sized from the config's cell size scaled by the gift's own width and height
 * rates before binding is handed to the base class. setData gives the list to the base adapter and
 * also submits a copy to an AsyncListDiffer. The differ treats two entries as the same gift when
 * their ids match, and as unchanged only when name, bag item, level info and selection all match.
 * It then dispatches the resulting insert, remove, move and change events to this adapter.
 */
package com.cyvozo.gift.giftwall.slider.gift.page;

import android.content.Context;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvozo.gift.giftwall.config.GiftWallConfig;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.gift.page.holder.item.ItemBagsViewHolder;
import com.cyvozo.gift.giftwall.slider.gift.page.holder.item.ItemDynamicViewHolder;
import com.cyvozo.gift.giftwall.slider.gift.page.holder.item.ItemH5BannerViewHolder;
import com.cyvozo.gift.giftwall.slider.gift.page.holder.item.ItemNormalViewHolder;
import com.cyvozo.gift.giftwall.slider.gift.page.holder.item.ItemRedPkgViewHolder;
import com.cyvozo.gift.giftwall.slider.gift.page.holder.item.ItemUserLeverViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.helper.HolderModel;
import com.quavatro.cyvozo.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 礼物Item数据
 */
public class GiftWallItemAdapter extends InkeBaseRecyclerAdapter {

    private Context context;
    /**
     * Supplies itemHeight and itemWidth, the base cell size that every gift's rates scale.
     */
    private GiftWallConfig config;
    /**
     * Routes every bind through bindItemHolder, so sizing always happens before the base class
     * binds content.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseRecycleViewHolder) holder, position);
    }

    public GiftWallItemAdapter(Context context, GiftWallConfig config) {
        super(context);
        this.context = context;
        this.config = config;
    }

    @Override
    public BaseRecycleViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        // Any code outside 1 to 6 returns null instead of a holder.
        switch (i) {
            case 1:
                return new ItemNormalViewHolder(inflater.inflate(ItemNormalViewHolder.LAYOUT_ID, viewGroup, false));
            case 2:
                return new ItemDynamicViewHolder(inflater.inflate(ItemDynamicViewHolder.LAYOUT_ID, viewGroup, false));
            case 3:
                return new ItemBagsViewHolder(inflater.inflate(ItemBagsViewHolder.LAYOUT_ID, viewGroup, false));
            case 4:
                return new ItemUserLeverViewHolder(inflater.inflate(ItemUserLeverViewHolder.LAYOUT_ID, viewGroup, false));
            case 5:
                return new ItemRedPkgViewHolder(inflater.inflate(ItemRedPkgViewHolder.LAYOUT_ID, viewGroup, false));
            case 6:
                return new ItemH5BannerViewHolder(inflater.inflate(ItemH5BannerViewHolder.LAYOUT_ID, viewGroup, false));
            default:
                return null;
        }

    }

    @Override
    public void bindItemHolder(BaseRecycleViewHolder holder, int position) {
        // Both a null model and a model with null data skip sizing and the base bind, leaving the
        // recycled view as it was.
        HolderModel holderModel = (HolderModel) getItem(position);
        if (holderModel == null) {
            return;
        }
        GiftModel giftModel = (GiftModel) holderModel.getData();

        if (giftModel == null) {
            return;
        }
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Fractions are truncated by the cast: itemHeight 101 with heightRate 0.75 gives 75.75,
        // set as 75. A rate of 1 keeps the configured size.
        params.height = (int) (config.itemHeight * giftModel.heightRate);
        params.width = (int) (config.itemWidth * giftModel.widthRate);
        // Written back before super.bindItemHolder so the cell has its final size when content is
        // bound.
        holder.itemView.setLayoutParams(params);
        super.bindItemHolder(holder, position);
    }

    /**
     * Built at field initialisation with this adapter as the target, so its computed diffs notify
     * this adapter directly.
     */
    private AsyncListDiffer<HolderModel> differ = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<HolderModel>() {
        @Override
        public boolean areItemsTheSame(HolderModel oldItem, HolderModel newItem) {
            return isSameItem(oldItem, newItem);
        }

        public boolean isSameItem(HolderModel oldItem, HolderModel newItem) {
            GiftModel oldMode = (GiftModel) oldItem.getData();
            GiftModel newMode = (GiftModel) newItem.getData();

            // Identity rests on id alone: a renamed or reselected gift with the same id counts as
            // the same item and is diffed for contents instead of being removed and re-inserted.
            return oldMode.id == newMode.id;
        }

        @Override
        public boolean areContentsTheSame(HolderModel oldItem, HolderModel newItem) {
            return isSameContents(oldItem, newItem);
        }

        public boolean isSameContents(HolderModel oldItem, HolderModel newItem) {
            // A null holder model on either side counts as changed content.
            if (oldItem != null && newItem != null) {
                GiftModel oldModel = (GiftModel) oldItem.getData();
                GiftModel newModel = (GiftModel) newItem.getData();

                Logger.log(oldModel.name + "" + newModel.name);

                if (oldModel.id != newModel.id) {
                    Logger.log("");
                    return false;
                }

                // Names are compared only when both are present, so a name going from null to a
                // value does not count as a change here.
                if (oldModel.name != null && newModel.name != null && !(oldModel.name.equals(newModel.name))) {
                    Logger.log("");
                    return false;
                }

                // bag_item is compared by reference, so a new bag object counts as changed even
                // when its num matches.
                if (oldModel.bag_item != newModel.bag_item) {
                    Logger.log("");
                    return false;
                }

                if (oldModel.bag_item != null && newModel.bag_item != null && oldModel.bag_item.num != newModel.bag_item.num) {
                    Logger.log("");
                    return false;
                }

                // level_info is likewise compared by reference before its level and state are
                // checked.
                if (oldModel.level_info != newModel.level_info) {
                    Logger.log("");
                    return false;
                }

                if (oldModel.level_info != null && newModel.level_info != null && oldModel.level_info.level != newModel.level_info.level) {
                    Logger.log("");
                    return false;
                }

                if (oldModel.level_info != null && newModel.level_info != null && oldModel.level_info.state != newModel.level_info.state) {
                    Logger.log("");
                    return false;
                }

                // A selection change counts as a content change, so the cell is rebound and can
                // redraw its selected state.
                if (oldModel.isSelected != newModel.isSelected) {
                    Logger.log("");
                    return false;
                }

                Logger.log("");
                return true;
            } else {
                Logger.log("");
            }

            return false;
        }
    });


    @Override
    public void setData(List<HolderModel> data) {
        // The same list goes to the base adapter, which bindItemHolder reads through getItem.
        super.setData(data);
        // submitList ignores a list identical to the one already held. Copying gives it a new
        // instance and keeps later edits to the caller's list out of the differ's snapshot.
        List<HolderModel> list = new ArrayList<>(data);
        differ.submitList(list);
    }
}
