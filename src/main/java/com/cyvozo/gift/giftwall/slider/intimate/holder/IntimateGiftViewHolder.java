/*
 * Binds one GiftModel into the normal gift page item layout, extending the shared gift item holder
 * with a label badge, a type icon and diamond pricing. The superclass binds first, and this class
 * then adjusts the extra views. A null model leaves the extra views as they were.
 */
package com.cyvozo.gift.giftwall.slider.intimate.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.gift.page.item.GiftItemViewHolder;
import com.cyvozo.gift.resource.GiftLabelResourceModel;
import com.cyvozo.gift.resource.GiftResourceManager;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;

public class IntimateGiftViewHolder extends GiftItemViewHolder {
    protected TextView valueText;
    protected ImageView balanceIcon;
    protected ImageView typeIcon;
    protected TextView bagNumText;
    protected SimpleDraweeView labelImage;

    /**
     * IntimateWallAdapter inflates this layout for every cell, so its view ids must match the
     * findViewById calls below.
     */
    public static final int layoutRes = R.layout.refactor_layout_gift_page_item_normal;

    public IntimateGiftViewHolder(View itemView) {
        super(itemView);
        valueText = itemView.findViewById(R.id.txt_gift_value);
        balanceIcon = itemView.findViewById(R.id.img_balance_icon);
        typeIcon = itemView.findViewById(R.id.gift_type_icon);
        bagNumText = itemView.findViewById(R.id.gift_bag_num);
        labelImage = itemView.findViewById(R.id.img_gift_label);
    }

    @Override
    public void setModel(Object model, int position) {
        super.setModel(model, position);
        if (model == null) {
            return;
        }
        GiftModel m = (GiftModel) model;
        // Only the first label id is looked up. If no resource exists for it, the label view is
        // hidden.
        if (m.gift_icon_id != null && m.gift_icon_id.length > 0) {
            GiftLabelResourceModel resource = GiftResourceManager.getInstance().getLabelResource(m.gift_icon_id[0]);
            if (resource != null) {
                ImageLoader.displayImage(resource.icon_pic, labelImage);
                labelImage.setVisibility(View.VISIBLE);
            } else {
                labelImage.setVisibility(View.GONE);
            }
        } else {
            labelImage.setVisibility(View.GONE);
        }
        // The type icon shows only when type is exactly 1; every other value, including 0, hides
        // it.
        if (m.type != 1) {
            typeIcon.setVisibility(View.GONE);
        } else {
            typeIcon.setVisibility(View.VISIBLE);
        }

        // Only gold_type 1 changes the price views: the text turns blue, the diamond icon is shown
        // and the gold amount is printed, so gold 520 shows 520. For any other value this method
        // leaves valueText and balanceIcon as the superclass set them.
        if (m.gold_type == 1) {
            // 钻石计价
            valueText.setTextColor(Color.parseColor("#2F6EFF"));
            balanceIcon.setImageResource(R.drawable.pay_diamond);
            balanceIcon.setVisibility(View.VISIBLE);
            valueText.setText(String.valueOf(m.gold));
        }
    }
}
