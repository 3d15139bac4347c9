/*
 * Binds one row of the quantity picker. It splits the item's text into a number and a label, then
 * picks the background and text colours from the item's first/last flags and its checked state.
 */
package com.cyvozo.gift.giftwall.bottom.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.bottom.SelectNumView;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;

public class SelectNumHolder extends BaseRecycleViewHolder<SelectNumView.SelectNumItem> {

    private final LinearLayout rootLayout;
    private final TextView numView;
    private final TextView strView;

    public SelectNumHolder(View itemView) {
        super(itemView);

        rootLayout = (LinearLayout) findView(R.id.ll_root);
        numView = (TextView) findView(R.id.tv_mun);
        strView = (TextView) findView(R.id.tv_str);
    }

    @Override
    public void bind(SelectNumView.SelectNumItem item, int position) {
        // Returns before touching any view. A recycled row given a null item or empty text
        // therefore keeps whatever the previous bind set.
        if (item == null || TextUtils.isEmpty(item.text)) {
            return;
        }
        // text holds the number and its label separated by a space
        String[] numAndStr = item.text.split(" ");
        // Only the first two pieces are shown: "99 label extra" shows "99" and "label". Text
        // without a space gives a one-element array, and reading index 1 then throws
        // ArrayIndexOutOfBoundsException.
        numView.setText(numAndStr[0]);
        strView.setText(numAndStr[1]);

        // first is checked before last, so a row flagged as both gets the "max" shapes. Middle
        // rows use plain colour resources as their background instead of shaped drawables.
        if (item.first) {
            rootLayout.setBackgroundResource(item.checked ? R.drawable.shape_select_num_item_max_selected : R.drawable.shape_select_num_item_max);
        } else if (item.last) {
            rootLayout.setBackgroundResource(item.checked ? R.drawable.shape_select_num_item_min_selected : R.drawable.shape_select_num_item_min);
        } else {
            rootLayout.setBackgroundResource(item.checked ? R.color.inke_color_12 : R.color.giftwall_select_num_bg);
        }

        // A checked row uses the same colour for number and label, while an unchecked row colours
        // them differently.
        numView.setTextColor(item.checked ? getContext().getResources().getColor(R.color.inke_color_1) : getContext().getResources().getColor(R.color.giftwall_select_num));
        strView.setTextColor(item.checked ? getContext().getResources().getColor(R.color.inke_color_1) : getContext().getResources().getColor(R.color.inke_color_72));
    }
}
