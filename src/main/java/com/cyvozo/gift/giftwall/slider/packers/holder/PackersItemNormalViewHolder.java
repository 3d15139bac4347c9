/*
 * Binds a packers-grid cell for items without a GiftModel. It shows a title from item_type_name
 * and a subtitle from item_name, each hidden when empty. A text badge appears when using is 1, and
 * an icon bitmap comes from the GiftBitmapManager singleton. Selection works as in the bag holder:
 * a pressed shade plus a lazily loaded breath animation on the icon, both cleared when unselected.
 * Visibility changes on the texts are mirrored to VdsAgent.
 */
package com.cyvozo.gift.giftwall.slider.packers.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.cyvozo.gift.R;
import com.cyvozo.gift.enterroom.manager.GiftBitmapManager;
import com.cyvozo.gift.giftwall.delegate.model.PackersModel;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;

public class PackersItemNormalViewHolder extends BaseRecycleViewHolder<PackersModel> {

    public static final int layoutRes = R.layout.packers_refactor_layout_gift_page_item_normal;
    private TextView typeText;
    private ImageView iconImage;
    private TextView titleText;
    private TextView subtitleText;
    private View shadeView;
    private Animation breathAnimation;

    public PackersItemNormalViewHolder(View itemView) {
        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.txt_packers_title);
        iconImage = (ImageView) itemView.findViewById(R.id.img_gift_icon);
        // The gift_type_icon id is cast to TextView here, so in this holder's layout that view
        // must be a TextView.
        typeText = (TextView) itemView.findViewById(R.id.gift_type_icon);
        subtitleText = (TextView) itemView.findViewById(R.id.txt_packers_subtitle);
        shadeView = itemView.findViewById(R.id.packers_wall_item_shade);
    }

    @Override
    public void bindData(PackersModel model, int position) {
        if (model != null) {
            // An empty item_type_name hides the title instead of showing blank space. The subtitle
            // follows the same rule with item_name.
            if (TextUtils.isEmpty(model.getItem_type_name())) {
                this.titleText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.titleText, View.GONE);
            } else {
                this.titleText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.titleText, View.VISIBLE);
                this.titleText.setText(model.getItem_type_name());
            }
            if (TextUtils.isEmpty(model.getItem_name())) {
                this.subtitleText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.subtitleText, View.GONE);
            } else {
                this.subtitleText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.subtitleText, View.VISIBLE);
                this.subtitleText.setText(model.getItem_name());
            }
            // Unselected cells drop the pressed shade and stop the icon animation. This resets
            // recycled cells that were selected before.
            if (!model.isSelect()) {
                shadeView.setBackgroundDrawable(null);
                stopBreathAnimation();
            } else {
                shadeView.setBackgroundResource(R.drawable.packers_wall_item_pressed);
                startBreathAnimation();
            }
            // The badge shows only when using is exactly 1. Otherwise it becomes INVISIBLE, not
            // GONE, so the cell keeps its layout space.
            if (model.getUsing() == 1) {
                this.typeText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.typeText, View.VISIBLE);
            } else {
                this.typeText.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(this.typeText, View.INVISIBLE);
            }
            // The bitmap is looked up by small_pic_res_id. When it is not valid, the icon is not
            // updated and keeps whatever image it already showed.
            Bitmap bitmap = GiftBitmapManager.getInstance().getBitmap(model.getSmall_pic_res_id());
            if (BitmapUtils.isValid(bitmap)) {
                iconImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The animation is loaded once per holder and then restarted on the same icon each time the
     * cell is bound as selected.
     */
    private void startBreathAnimation() {
        if (breathAnimation == null) {
            breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_breath_anim);
        }
        iconImage.startAnimation(breathAnimation);
    }

    /**
     * Cancelling is skipped when no animation was ever loaded, since the icon cannot have one
     * running.
     */
    private void stopBreathAnimation() {
        if (breathAnimation != null) {
            breathAnimation.cancel();
            iconImage.clearAnimation();
        }
    }
}
