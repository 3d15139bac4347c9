/*
 * Base view holder for one gift cell: it finds the name, icon and shade views, sizes the icon from
 * a dimension resource, and on each bind shows the gift's image and name. It then applies the
 * selection state, which switches a pressed shade and a breath animation on the icon; the
 * animation is loaded once and reused. ItemBagsViewHolder, ItemNormalViewHolder and
 * ItemDynamicViewHolder call super.setModel before they fill their own views.
 */
package com.cyvozo.gift.giftwall.slider.gift.page.holder.item;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.event.GiftWallEvent;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

import de.greenrobot.event.EventBus;

public abstract class BaseItemViewHolder extends BaseRecycleViewHolder {
    protected TextView giftName;
    protected SimpleDraweeView iconView;
    protected View shadeView;
    protected Animation breathAnimation;

    public BaseItemViewHolder(View view) {
        super(view);
        this.initViews(view);
    }

    private void initViews(View view) {
        this.giftName = view.findViewById(R.id.txt_gift_name);
        this.iconView = view.findViewById(R.id.img_gift_icon);
        // The cast requires the icon's parent to be a RelativeLayout. The factor equals 70/44, the
        // same ratio setModel asks ImageLoader for, so a 44 px height gives a width of (int)(44 *
        // 1.5909...) = 70 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.iconView.getLayoutParams();
        int height = this.getContext().getResources().getDimensionPixelSize(R.dimen.dimens_dip_50);
        layoutParams.width = ((int) ((double) height * 1.5909090909090908d));
        layoutParams.height = height;
        this.iconView.setLayoutParams(layoutParams);
        this.shadeView = view.findViewById(R.id.gift_wall_item_shade);
    }

    @Override
    public void setModel(Object obj, int position) {
        Logger.log("BaseItemViewHolder:setModel:: %s", obj);
        if (obj != null) {
            GiftModel model = (GiftModel) obj;
            if (!TextUtils.isEmpty(model.image)) {
                ImageLoader.loadResizedImage(model.image, this.iconView, 0, 70, 44);
            }
            this.giftName.setText(model.name);
            this.onChooseGift(model);
        }
    }

    public void onChooseGift(GiftModel giftModel) {
        Logger.log("onChooseGift:giftModel:: %s", giftModel);
        if (giftModel != null) {
            // This runs on every bind, not only on a tap, so a selected gift of type 4 posts a new
            // GiftWallEvent each time it is bound again.
            if (!giftModel.isSelected) {
                this.shadeView.setBackgroundDrawable(null);
                this.stopBreathAnim();
            } else {
                this.shadeView.setBackgroundResource(R.drawable.gift_wall_item_pressed);
                this.startBreathAnim();
                if (giftModel.type == 4) {
                    EventBus.getDefault().post(new GiftWallEvent());
                }
            }
        }
    }

    private void startBreathAnim() {
        // The animation is loaded on the first selection and reused after that; stopBreathAnim
        // does nothing until this has happened.
        if (this.breathAnimation == null) {
            this.breathAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.gift_breath_anim);
        }
        this.iconView.startAnimation(this.breathAnimation);
    }

    private void stopBreathAnim() {
        if (this.breathAnimation != null) {
            this.breathAnimation.cancel();
            this.iconView.clearAnimation();
        }
    }
}
