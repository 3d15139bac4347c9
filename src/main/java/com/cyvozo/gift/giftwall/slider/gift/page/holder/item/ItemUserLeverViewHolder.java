/*
 * Binds a gift-page cell that shows a label image, a type badge and a price after the base holder
 * binds the shared fields. The label comes from the first entry of gift_icon_id, looked up in the
 * singleton GiftResourceManager and loaded through ImageLoader. The price row's color, currency
 * icon and amount are chosen from gold_type. Every branch sets visibility both ways, so a recycled
 * cell does not keep the previous gift's label, badge or price.
 */
package com.cyvozo.gift.giftwall.slider.gift.page.holder.item;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.resource.GiftLabelResourceModel;
import com.cyvozo.gift.resource.GiftResourceManager;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

public class ItemUserLeverViewHolder extends BaseItemViewHolder {
    public static final int layoutRes = R.layout.refactor_layout_gift_page_item_normal;

    protected TextView bagNumText;
    protected ImageView typeIcon;
    protected ImageView balanceIcon;
    protected TextView valueText;
    protected SimpleDraweeView giftLabelImage;

    public ItemUserLeverViewHolder(View itemView) {
        super(itemView);

        valueText = itemView.findViewById(R.id.txt_gift_value);
        balanceIcon = itemView.findViewById(R.id.img_balance_icon);
        typeIcon = itemView.findViewById(R.id.gift_type_icon);
        bagNumText = itemView.findViewById(R.id.gift_bag_num);
        giftLabelImage = itemView.findViewById(R.id.img_gift_label);
    }

    @Override
    public void bindData(Object model, int position) {
        super.bindData(model, position);

        // A null model leaves every view as it was.
        if (model != null) {
            GiftModel m = (GiftModel) model;
            // Only the first icon id is used. Any further ids in the array are ignored.
            if (m.gift_icon_id != null && m.gift_icon_id.length > 0) {
                GiftLabelResourceModel labelResource = GiftResourceManager.getInstance().getLabelResource(m.gift_icon_id[0]);
                // If the label resource is not found, the label is hidden.
                if (labelResource != null) {
                    ImageLoader.loadImage(labelResource.icon_pic, giftLabelImage);
                    giftLabelImage.setVisibility(View.VISIBLE);
                } else {
                    giftLabelImage.setVisibility(View.GONE);
                }
            } else {
                giftLabelImage.setVisibility(View.GONE);
            }

            // Only type 1 shows the type badge. Every other value hides it.
            switch (m.type) {
                case 1:
                    typeIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    typeIcon.setVisibility(View.GONE);
                    break;
            }

            // gold_type 1 shows gold with the diamond icon. Types 2 and 3 show second_currency
            // with the starlight icon. Any other value hides the price.
            if (m.gold_type == 1) {
                // The diamond branch shows gold in blue. The other priced branch shows
                // second_currency in a light gold color. For example, gold_type 3 with
                // second_currency 20 shows "20" next to the starlight icon.
                valueText.setTextColor(Color.parseColor("#2F6EFF"));
                balanceIcon.setImageResource(R.drawable.pay_diamond);
                balanceIcon.setVisibility(View.VISIBLE);
                valueText.setText(String.valueOf(m.gold));
            } else if (m.gold_type == 2 || m.gold_type == 3) {
                valueText.setTextColor(Color.parseColor("#F6D79A"));
                balanceIcon.setImageResource(R.drawable.gift_account_starlight);
                balanceIcon.setVisibility(View.VISIBLE);
                valueText.setText(String.valueOf(m.second_currency));
            } else {
                balanceIcon.setVisibility(View.GONE);
                valueText.setText("");
            }
        }
    }

}
