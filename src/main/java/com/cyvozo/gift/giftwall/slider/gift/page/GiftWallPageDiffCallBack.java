/*
 * Describes to DiffUtil how two lists of holder models wrapping gifts differ. Gifts are the same
 * item when their ids match. Their contents are equal only when name, bag item, level info and
 * selection also match, by the same rules as the item adapter's differ. A null list counts as
 * empty.
 */
package com.cyvozo.gift.giftwall.slider.gift.page;

import androidx.recyclerview.widget.DiffUtil;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.quavatro.cyvozo.base.ui.recycleview.helper.HolderModel;
import com.quavatro.cyvozo.logger.Logger;

import java.util.List;

public class GiftWallPageDiffCallBack extends DiffUtil.Callback {

    /**
     * Both lists must be set before a diff runs, or they count as empty.
     */
    private List<HolderModel> oldList;
    private List<HolderModel> newList;

    @Override
    public int getOldListSize() {
        // With a size of 0, DiffUtil never calls the compare methods with a position into that
        // list.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        GiftModel oldMode = (GiftModel) oldList.get(oldItemPosition).getData();
        GiftModel newMode = (GiftModel) newList.get(newItemPosition).getData();
        Logger.log("" + Boolean.toString(oldMode.id == newMode.id));
        // Identity uses only id, so a gift whose other fields change is reported as a change, not
        // as a removal plus an insertion.
        return oldMode.id == newMode.id;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        GiftModel oldModel = (GiftModel) oldList.get(oldItemPosition).getData();
        GiftModel newModel = (GiftModel) newList.get(newItemPosition).getData();

        // Null data on either side counts as changed content, so that row is rebound.
        if (oldModel != null && newModel != null) {
            Logger.log(oldItemPosition + "" + newItemPosition);
            Logger.log(oldModel.name + "" + newModel.name);

            if (oldModel.id != newModel.id) {
                Logger.log("");
                return false;
            }

            // A name is only compared when both sides have one; null against a value passes.
            if (oldModel.name != null && newModel.name != null && !(oldModel.name.equals(newModel.name))) {
                Logger.log("");
                return false;
            }

            // The bag and level objects are compared by reference, so replacing either with a new
            // instance counts as changed content even when its fields match.
            if (oldModel.bag_item != newModel.bag_item) {
                Logger.log("");
                return false;
            }

            if (oldModel.bag_item != null && newModel.bag_item != null && oldModel.bag_item.num != newModel.bag_item.num) {
                Logger.log("");
                return false;
            }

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

            // Selection counts as content, so toggling it makes DiffUtil report a change for that
            // position.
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
}
