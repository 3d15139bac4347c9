/*
 * Binds a packers-grid cell for items that carry a GiftModel, reusing the gift page's normal item
 * layout. The constructor fixes the icon size once. bindData then loads the icon and name, places
 * or hides the type badge, and sets the price from gold_type. It also shows the PackersModel count
 * as a badge and applies the selection state. Selected cells get a pressed background and a
 * looping breath animation on the icon. Unselected cells clear both. The animation is loaded
 * lazily and reused for the holder's lifetime.
 */
package com.cyvozo.gift.giftwall.slider.packers.holder;

import android.graphics.Color;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.PackersModel;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

public class PackersItemBagsViewHolder extends BaseRecycleViewHolder<PackersModel> {

    /**
     * This holder shares its layout with the gift page's normal item, so the view ids looked up
     * below must exist in that layout.
     */
    public static final int layoutRes = R.layout.refactor_layout_gift_page_item_normal;
    private SimpleDraweeView giftIconImage;
    private TextView titleText;
    private View shadeView;
    private Animation breathAnimation;
    private TextView bagNumText;
    private ImageView typeIcon;
    private ImageView balanceIcon;
    private TextView valueText;
    private SimpleDraweeView giftLabelImage;

    public PackersItemBagsViewHolder(View itemView) {
        super(itemView);

        titleText = itemView.findViewById(R.id.txt_gift_name);
        shadeView = itemView.findViewById(R.id.gift_wall_item_shade);

        valueText = itemView.findViewById(R.id.txt_gift_value);
        balanceIcon = itemView.findViewById(R.id.img_balance_icon);
        typeIcon = itemView.findViewById(R.id.gift_type_icon);
        bagNumText = itemView.findViewById(R.id.gift_bag_num);
        giftLabelImage = itemView.findViewById(R.id.img_gift_label);
        giftIconImage = itemView.findViewById(R.id.img_gift_icon);

        // The icon keeps a 70:44 width-to-height ratio, the same ratio as the height and
        // scaleHeight passed to ImageLoader in bindData. For example, if the dimension resolves to
        // 100 px, the width becomes 159 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftIconImage.getLayoutParams();
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.dimens_dip_50);
        layoutParams.width = (int) (height * 1.5909090909090908);
        layoutParams.height = height;
        giftIconImage.setLayoutParams(layoutParams);
    }

    /**
     * The annotation is needed because RelativeLayout.LayoutParams.removeRule, used in the type-1
     * branch, exists only from API 17.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void bindData(PackersModel model, int position) {
        if (model != null) {
            GiftModel mGiftModel = model.getGiftModel();
            // An empty image string clears the drawee, so a recycled cell does not show the
            // previous gift's icon.
            if (!TextUtils.isEmpty(mGiftModel.image)) {
                int width = 0;
                int height = 70;
                int scaleHeight = 44;
                ImageLoader.loadImage(mGiftModel.image, giftIconImage, width, height, scaleHeight);
            } else {
                giftIconImage.setImageURI((String) null);
            }
            titleText.setText(mGiftModel.name);

            // Type 1 shows the badge pinned to the parent's left edge with a 5 dip margin, and
            // drops any right-edge rule the layout set. Other types only hide the badge and leave
            // its layout params as they are.
            switch (mGiftModel.type) {
                case 1:
                    typeIcon.setVisibility(View.VISIBLE);
                    // The move is applied only when the badge actually sits in a RelativeLayout.
                    // Otherwise it stays visible in its original position.
                    if (typeIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) typeIcon.getLayoutParams();
                        lp.leftMargin = DensityUtils.dip2px(getContext(), 5.0F);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        typeIcon.setLayoutParams(lp);
                    }

                    break;
                default:
                    typeIcon.setVisibility(View.GONE);
                    break;
            }

            // The same price rule as the gift page item applies: gold_type 1 shows gold with the
            // diamond icon, types 2 and 3 show second_currency with the starlight icon, and any
            // other value hides the price.
            if (mGiftModel.gold_type == 1) {
                valueText.setTextColor(Color.parseColor("#2F6EFF"));
                balanceIcon.setImageResource(R.drawable.pay_diamond);
                balanceIcon.setVisibility(View.VISIBLE);
                valueText.setText(String.valueOf(mGiftModel.gold));
            } else if (mGiftModel.gold_type == 2 || mGiftModel.gold_type == 3) {
                valueText.setTextColor(Color.parseColor("#F6D79A"));
                balanceIcon.setImageResource(R.drawable.gift_account_starlight);
                balanceIcon.setVisibility(View.VISIBLE);
                valueText.setText(String.valueOf(mGiftModel.second_currency));
            } else {
                balanceIcon.setVisibility(View.GONE);
                valueText.setText("");
            }

            // The count badge appears only for a positive count, for example "3". Each visibility
            // change is also reported to VdsAgent.
            if (model.getCount() > 0) {
                bagNumText.setText(model.getCount() + "");
                bagNumText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(bagNumText, View.VISIBLE);
            } else {
                bagNumText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(bagNumText, View.GONE);
            }
            updateSelection(model);
        }
    }

    /**
     * The shade background and the animation are switched together, so the two always reflect the
     * same selection state.
     */
    private void updateSelection(PackersModel packersModel) {
        if (packersModel.isSelect()) {
            shadeView.setBackgroundResource(R.drawable.packers_wall_item_pressed);
            startBreathAnimation();
        } else {
            shadeView.setBackgroundDrawable(null);
            stopBreathAnimation();
        }
    }

    /**
     * The animation object is created on first use, then restarted on the same icon for each later
     * selection.
     */
    private void startBreathAnimation() {
        if (breathAnimation == null) {
            breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_breath_anim);
        }
        giftIconImage.startAnimation(breathAnimation);
    }

    /**
     * If no animation was ever loaded, the icon has none running, so nothing needs cancelling.
     */
    private void stopBreathAnimation() {
        if (breathAnimation != null) {
            breathAnimation.cancel();
            giftIconImage.clearAnimation();
        }
    }
}
