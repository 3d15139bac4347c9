/*
 * Binds one gift cell that can carry a bag item. After the base class sets the name, icon and
 * selection, it shows a label icon looked up through GiftResourceManager, a type badge, and a
 * price in one of two currencies. When the model has a bag item, the price area shows the item
 * count and an expiry line, or a fixed string, instead. The holder is reused, so any view that a
 * branch leaves alone keeps what the previous bind set.
 */
package com.cyvozo.gift.giftwall.slider.gift.page.holder.item;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.resource.GiftLabelResourceModel;
import com.cyvozo.gift.resource.GiftResourceManager;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ItemBagsViewHolder extends BaseItemViewHolder {
    public static final int layoutId = R.layout.refactor_layout_gift_page_item_normal;
    protected ImageView balanceIcon;
    protected ImageView typeIcon;
    protected TextView bagNumText;
    protected TextView valueText;
    protected SimpleDraweeView labelIcon;

    public ItemBagsViewHolder(View view) {
        super(view);
        this.valueText = (TextView) view.findViewById(R.id.txt_gift_value);
        this.balanceIcon = (ImageView) view.findViewById(R.id.img_balance_icon);
        this.typeIcon = (ImageView) view.findViewById(R.id.gift_type_icon);
        this.bagNumText = (TextView) view.findViewById(R.id.gift_bag_num);
        this.labelIcon = (SimpleDraweeView) view.findViewById(R.id.img_gift_label);
    }

    @Override
    public void setModel(Object obj, int position) {
        super.setModel(obj, position);
        if (obj != null) {
            GiftModel model = (GiftModel) obj;
            // Only the first label id is shown. If the lookup returns null, the label is hidden.
            if (model.gift_icon_id == null || model.gift_icon_id.length <= 0) {
                this.labelIcon.setVisibility(8);
            } else {
                GiftLabelResourceModel giftLabelResourceModel = GiftResourceManager.getInstance().getGiftLabel(model.gift_icon_id[0]);
                if (giftLabelResourceModel != null) {
                    ImageLoader.loadImage(giftLabelResourceModel.icon_pic, this.labelIcon);
                    this.labelIcon.setVisibility(0);
                } else {
                    this.labelIcon.setVisibility(8);
                }
            }
            // Only type 1 shows the type badge; every other value hides it.
            switch (model.type) {
                case 1:
                    this.typeIcon.setVisibility(0);
                    break;
                default:
                    this.typeIcon.setVisibility(8);
                    break;
            }
            // gold_type 1 shows gold with the diamond icon, and 2 or 3 show second_currency with
            // the starlight icon. Any other gold_type leaves the value text, its color and the
            // balance icon as the last bind set them.
            if (model.gold_type == 1) {
                this.valueText.setTextColor(Color.parseColor("#2F6EFF"));
                this.balanceIcon.setImageResource(R.drawable.pay_diamond);
                this.balanceIcon.setVisibility(0);
                this.valueText.setText(String.valueOf(model.gold));
            } else if (model.gold_type == 2 || model.gold_type == 3) {
                this.valueText.setTextColor(Color.parseColor("#F6D79A"));
                this.balanceIcon.setImageResource(R.drawable.gift_account_starlight);
                this.balanceIcon.setVisibility(0);
                this.valueText.setText(String.valueOf(model.second_currency));
            }
            // A positive num shows the count and an expiry line in place of the balance icon. A
            // num of zero or less hides the count; only when tp is 2 does it also hide both icons
            // and show the room_giftwall_bag_item_over_value string, otherwise the price set above
            // stays.
            if (model.bag_item != null) {
                if (model.bag_item.num <= 0) {
                    this.bagNumText.setVisibility(8);
                    // Each visibility change on bagNumText is also reported to VdsAgent.
                    VdsAgent.onSetViewVisibility(this.bagNumText, 8);
                    if (model.bag_item.tp == 2) {
                        this.typeIcon.setVisibility(8);
                        this.balanceIcon.setVisibility(8);
                        this.valueText.setTextColor(Color.parseColor("#00D8C9"));
                        this.valueText.setText(R.string.room_giftwall_bag_item_over_value);
                    }
                } else {
                    this.bagNumText.setVisibility(0);
                    VdsAgent.onSetViewVisibility(this.bagNumText, 0);
                    this.balanceIcon.setVisibility(8);
                    this.bagNumText.setText("" + model.bag_item.num);
                    this.valueText.setTextColor(Color.parseColor("#00D8C9"));
                    this.valueText.setText(String.format(AppUtils.getString(R.string.room_giftwall_bag_item_desc_value), new Object[]{this.formatExpireDate(model.bag_item.et)}));
                }
            } else {
                this.bagNumText.setVisibility(8);
                VdsAgent.onSetViewVisibility(this.bagNumText, 8);
            }
        }
    }

    /**
     * et is read as seconds: the Calendar round trip returns the same value, which is then
     * multiplied by 1000, so an et of 90 becomes 90000 ms. The result is formatted as month and
     * day, with the pattern's 月 and 日 suffixes, in the default time zone and locale.
     */
    private String formatExpireDate(long expireDate) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(expireDate);
        long timeInMillis = instance.getTimeInMillis();
        return new SimpleDateFormat("MM月dd日").format(Long.valueOf(1000 * timeInMillis));
    }
}
