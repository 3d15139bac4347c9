/*
 * Binds one gift cell: the name, an icon loaded from a URI, and a selection state shown by a shade
 * background and an animation on the icon. The constructor looks up the base views and resizes the
 * icon before any subclass constructor body runs, so subclasses can rely on these fields. setModel
 * fills content and then calls updateSelection, which can also be called alone to refresh only the
 * selection.
 */
package com.cyvozo.gift.giftwall.slider.gift.page.item;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.logger.AppLogger;

public abstract class GiftItemViewHolder extends BaseRecyclerHolder {

    protected SimpleDraweeView iconView;
    protected View shadeView;
    protected TextView nameView;

    protected Animation breathAnim;

    public GiftItemViewHolder(View view) {
        super(view);
        bindViews(view);
    }

    /**
     * The icon height is the dimens_dip_50 size and the width is derived from it. For example, a
     * size of 100 px gives a width of (int)(100 × 70 / 44) = 159 px. The icon's parent must be a
     * RelativeLayout, or the cast throws.
     */
    private void bindViews(View v) {
        nameView = v.findViewById(R.id.txt_gift_name);
        iconView = v.findViewById(R.id.img_gift_icon);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        Resources resources = getContext().getResources();
        int width = resources.getDimensionPixelSize(R.dimen.dimens_dip_50);

        // icon keeps a 70:44 width to height ratio
        layoutParams.width = (int) (width * (70.0 / 44.0));
        layoutParams.height = width;
        iconView.setLayoutParams(layoutParams);
        shadeView = v.findViewById(R.id.gift_wall_item_shade);
    }

    /**
     * A null model returns before anything is touched, so the cell keeps what it showed before. An
     * empty image leaves the icon's current image in place.
     */
    @Override
    public void setModel(Object model, int position) {
        AppLogger.log("BaseItemViewHolder:setModel:: %s", model);
        if (model == null) return;

        GiftModel giftModel = (GiftModel) model;
        if (!TextUtils.isEmpty(giftModel.image)) {
            iconView.setImageURI(giftModel.image);
        }
        nameView.setText(giftModel.name);
        updateSelection(giftModel);
    }

    /**
     * A null model is ignored. Otherwise the shade and the animation both follow isSelected, so
     * the two never disagree.
     */
    public void updateSelection(GiftModel giftModel) {
        AppLogger.log("onChooseGift:giftModel:: %s", giftModel);
        if (giftModel == null) return;

        if (!giftModel.isSelected) {
            shadeView.setBackgroundDrawable(null);
            stopBreathAnimation();
        } else {
            shadeView.setBackgroundResource(R.drawable.gift_wall_item_pressed);
            startBreathAnimation();
        }
    }


    /**
     * The animation is loaded once and reused for every later start on this holder.
     */
    private void startBreathAnimation() {
        if (breathAnim == null) {
            breathAnim = AnimationUtils.loadAnimation(getContext(), R.anim.gift_breath_anim);
        }
        iconView.startAnimation(breathAnim);
    }


    /**
     * Nothing is done until the animation has been loaded once. After that, the animation is
     * cancelled and then cleared from the icon.
     */
    private void stopBreathAnimation() {
        if (breathAnim != null) {
            breathAnim.cancel();
            iconView.clearAnimation();
        }
    }
}
