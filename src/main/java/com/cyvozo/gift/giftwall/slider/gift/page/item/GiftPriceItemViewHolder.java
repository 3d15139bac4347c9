/*
 * Extends the base gift cell with a price, a currency icon, a type badge and a label image.
 * setModel lets the base class fill the name, icon and selection first. It then looks up the label
 * through GiftResourceManager and chooses the currency icon and price from gold_type. Every branch
 * sets visibility explicitly, so a reused holder does not keep the previous gift's badge, label or
 * price icon.
 */
package com.cyvozo.gift.giftwall.slider.gift.page.item;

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

public class GiftPriceItemViewHolder extends GiftItemViewHolder {

    /**
     * This is the layout resource that holds every view id looked up in the constructor.
     */
    public static final int LAYOUT_ID = R.layout.refactor_layout_gift_page_item_normal;

    protected TextView valueView;
    protected ImageView balanceIcon;
    protected ImageView typeIcon;
    protected TextView bagNumView;
    protected SimpleDraweeView labelIcon;

    /**
     * The base constructor has already bound the name, icon and shade views before these lookups
     * run.
     */
    public GiftPriceItemViewHolder(View v) {
        super(v);
        valueView = v.findViewById(R.id.txt_gift_value);
        balanceIcon = v.findViewById(R.id.img_balance_icon);
        typeIcon = v.findViewById(R.id.gift_type_icon);
        bagNumView = v.findViewById(R.id.gift_bag_num);
        labelIcon = v.findViewById(R.id.img_gift_label);
    }

    @Override
    public void setModel(Object model, int position) {
        super.setModel(model, position);
        // The base method's early return on null only leaves that method, so the null check is
        // repeated here.
        if (model == null) return;

        GiftModel giftModel = (GiftModel) model;
        // Only the first label id is used. A null or empty array, or an id with no label resource,
        // hides the label.
        if (null != giftModel.gift_icon_id && giftModel.gift_icon_id.length > 0) {
            GiftLabelResourceModel labelModel = GiftResourceManager.getInstance().getLabelResource(giftModel.gift_icon_id[0]);
            if (labelModel != null) {
                ImageLoader.displayImage(labelModel.icon_pic, labelIcon);
                labelIcon.setVisibility(View.VISIBLE);
            } else {
                labelIcon.setVisibility(View.GONE);
            }
        } else {
            labelIcon.setVisibility(View.GONE);
        }

        // Only type 1 shows the type badge; any other value hides it.
        if (giftModel.type != 1) {
            typeIcon.setVisibility(View.GONE);
        } else {
            typeIcon.setVisibility(View.VISIBLE);
        }

        // gold_type 1 shows gold with the diamond icon. Types 2 and 3 show second_currency with
        // the starlight icon. Any other value hides the price.
        if (giftModel.gold_type == 1) { // 本币币种
            valueView.setTextColor(Color.parseColor("#2F6EFF"));
            balanceIcon.setImageResource(R.drawable.pay_diamond);
            balanceIcon.setVisibility(View.VISIBLE);
            valueView.setText(String.valueOf(giftModel.gold));
        } else if (giftModel.gold_type == 2 || giftModel.gold_type == 3) { // 星光币
            valueView.setTextColor(Color.parseColor("#F6D79A"));
            balanceIcon.setImageResource(R.drawable.gift_account_starlight);
            balanceIcon.setVisibility(View.VISIBLE);
            valueView.setText(String.valueOf(giftModel.second_currency));
        } else {
            // With an unknown currency, both the icon and the text are cleared, so no stale price
            // remains on a reused cell.
            balanceIcon.setVisibility(View.GONE);
            valueView.setText("");
        }
    }
}
