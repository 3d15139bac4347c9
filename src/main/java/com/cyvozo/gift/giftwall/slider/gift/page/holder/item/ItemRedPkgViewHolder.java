/*
 * Binds a gift-page cell whose value text comes from the model's redPkg entry, after the base
 * holder has bound the shared gift fields.
 */
package com.cyvozo.gift.giftwall.slider.gift.page.holder.item;

import android.view.View;
import android.widget.TextView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;

public class ItemRedPkgViewHolder extends BaseItemViewHolder {
    public static final int layoutRes = R.layout.refactor_layout_gift_page_item_redpkg;

    protected TextView valueText;

    public ItemRedPkgViewHolder(View itemView) {
        super(itemView);

        valueText = (TextView) itemView.findViewById(R.id.txt_gift_value);
    }

    @Override
    public void bindData(Object model, int position) {
        super.bindData(model, position);

        if (model != null) {
            GiftModel giftModel = (GiftModel) model;
            // When extra or redPkg is null, the value text is not reset, so the view keeps
            // whatever it showed before.
            if (giftModel.extra != null && giftModel.extra.redPkg != null) {
                valueText.setText(giftModel.extra.redPkg.text);
            }
        }
    }
}
