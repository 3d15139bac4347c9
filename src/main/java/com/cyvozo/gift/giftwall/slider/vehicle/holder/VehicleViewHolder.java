/*
 * Binds one VehicleModel into a vehicle grid cell: the gift image, an optional label image, the
 * gift name, an owned count, and a duration with a leading icon. The constructor looks up the
 * child views once and fixes the gift image size. bindData then sets every field on each bind,
 * which matters because holders are reused for other rows. Selection is shown by a shade
 * background plus an animation on the gift image, both started and stopped by updateSelection.
 */
package com.cyvozo.gift.giftwall.slider.vehicle.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.slider.vehicle.model.entity.VehicleModel;
import com.cyvozo.gift.resource.GiftLabelResourceModel;
import com.cyvozo.gift.resource.GiftResourceManager;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;

import java.util.Locale;

public class VehicleViewHolder extends BaseRecyclerHolder<VehicleModel> {

    public static final int layoutRes = R.layout.refactor_layout_gift_page_item_vehicle;

    protected TextView bagCountText;
    protected ImageView typeIcon;
    protected ImageView balanceIcon;

    private TextView nameText;
    protected TextView valueText;
    protected SimpleDraweeView labelImage;
    private SimpleDraweeView giftImage;
    private View shadeView;

    private Animation breathAnimation;

    public VehicleViewHolder(View view) {
        super(view);
        this.nameText = view.findViewById(R.id.txt_gift_name);

        this.valueText = view.findViewById(R.id.txt_gift_value);
        this.balanceIcon = view.findViewById(R.id.img_balance_icon);
        this.typeIcon = view.findViewById(R.id.gift_type_icon);
        this.bagCountText = view.findViewById(R.id.gift_bag_num);

        this.labelImage = view.findViewById(R.id.img_gift_label);

        this.giftImage = view.findViewById(R.id.img_gift_icon);
        shadeView = view.findViewById(R.id.gift_wall_item_shade);


        // The image gets a fixed size independent of the cell: height is the dimension resource in
        // pixels and width is that times the ratio factor, so 100 px gives a width of 159 px after
        // truncation.
        RelativeLayout.LayoutParams giftParams = (RelativeLayout.LayoutParams) giftImage.getLayoutParams();

        int giftDef = getContext().getResources().getDimensionPixelSize(R.dimen.dimens_dip_50);

        //图标按固定宽高比显示
        giftParams.width = (int) (giftDef * 1.5909090909090908);
        giftParams.height = giftDef;
        giftImage.setLayoutParams(giftParams);
    }

    /**
     * A null model leaves the holder exactly as it was last bound.
     */
    @Override
    public void bindData(VehicleModel vehicleModel, int position) {
        if (vehicleModel == null) {
            return;
        }

        GiftModel gift = vehicleModel.getGiftModel();

        // An empty URI string also clears the image, so a reused cell never keeps the previous
        // gift's picture.
        if (!TextUtils.isEmpty(gift.image)) {
            giftImage.setImageURI(gift.image);
        } else {
            giftImage.setImageURI((String) null);
        }

        // Only the first icon id is used; with no ids or no matching label resource the label view
        // is hidden.
        if (gift.gift_icon_id != null && gift.gift_icon_id.length > 0) {
            GiftLabelResourceModel labelModel = GiftResourceManager.getInstance().getLabelResource(gift.gift_icon_id[0]);
            if (labelModel != null) {
                ImageLoader.loadImage(labelModel.icon_pic, labelImage);
                labelImage.setVisibility(View.VISIBLE);
            } else {
                labelImage.setVisibility(View.GONE);
            }
        } else {
            labelImage.setVisibility(View.GONE);
        }

        // Type and balance icons are always hidden in vehicle cells, but they are still reset on
        // each bind.
        this.typeIcon.setVisibility(View.GONE);

        this.valueText.setTextColor(ResourceUtils.getResources().getColor(R.color.inke_color_1));
        this.balanceIcon.setImageResource(R.drawable.pay_diamond);
        this.balanceIcon.setVisibility(View.GONE);

        // valueText carries the gift name here, while nameText below carries the duration.
        this.valueText.setText(gift.name);

        this.bagCountText.setText("" + vehicleModel.getCount());
        // A count of zero or less hides the count text.
        this.bagCountText.setVisibility(vehicleModel.getCount() > 0 ? View.VISIBLE : View.GONE);

        Drawable left = getContext().getResources().getDrawable(R.drawable.ic_vehile_time);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; with empty bounds nothing would be drawn.
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        nameText.setCompoundDrawables(left, null, null, null);
        nameText.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 5f));
        // gift.duration is treated as seconds; multiplying by a long literal keeps the millisecond
        // product in long arithmetic.
        nameText.setText(formatDuration(1000L * gift.duration));

        updateSelection(vehicleModel);
    }

    /**
     * Both branches reset state, so a reused holder that showed a selected model loses its shade
     * and animation when bound to an unselected one.
     */
    private void updateSelection(VehicleModel vehicleModel) {
        if (!vehicleModel.getSelect()) {
            shadeView.setBackgroundDrawable(null);
            stopBreath();
        } else {
            shadeView.setBackgroundResource(R.drawable.packers_wall_item_pressed);
            startBreath();
        }
    }

    private void startBreath() {
        // The animation is loaded once per holder and reused on later selections.
        if (breathAnimation == null) {
            breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_breath_anim);
        }

        giftImage.startAnimation(breathAnimation);
    }

    private void stopBreath() {
        // Does nothing until an animation has been loaded, that is before this holder's first
        // selected bind.
        if (breathAnimation != null) {
            breathAnimation.cancel();
            giftImage.clearAnimation();
        }
    }

    /**
     * Rounds down to whole days and hours and drops minutes; Locale.ENGLISH keeps ASCII digits
     * whatever the device locale. For 90,000,000 ms, day is 1 and the remaining 3,600,000 ms give
     * hour 1, so the text is 1 with the day suffix and 1 with the hour suffix.
     */
    private String formatDuration(long millisecond) {
        long dayMs = 24 * 3600 * 1000L;
        long hourMs = 3600 * 1000L;
        long day = millisecond / dayMs;
        long hour = (millisecond - day * dayMs) / hourMs;
        if (day > 0) {
            if (hour > 0) {
                return String.format(Locale.ENGLISH, "%d天%d小时", day, hour);
            } else {
                return String.format(Locale.ENGLISH, "%d天", day);
            }
        } else {
            if (hour > 0) {
                return String.format(Locale.ENGLISH, "%d小时", hour);
            } else {
                // Any duration under one hour, including zero, is shown as 1 hour.
                return String.format(Locale.ENGLISH, "%d小时", 1);
            }
        }
    }
}
