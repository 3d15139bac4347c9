/*
 * Binds one PackersModel to a grid cell. The type-name and name labels show only when their text
 * is non-empty. A selected item gets the pressed background and a breathing animation on its icon,
 * and the "using" marker appears only when getUsing() is 1. The icon comes from the
 * GiftBitmapManager cache, keyed by the small picture resource id. Each label, marker and
 * highlight is set in both branches because the holder is reused, but the icon is replaced only
 * when a valid bitmap is found.
 */
package com.cyvozo.gift.giftwall.slider.packers.page.holder;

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

    private TextView typeNameText;
    private TextView nameText;
    private ImageView iconView;
    private TextView usingText;

    private View backgroundView;

    /**
     * Loaded on the first selected bind, then reused by this holder for every later start and
     * cancel.
     */
    private Animation breathAnimation;

    public PackersItemNormalViewHolder(View itemView) {
        super(itemView);
        typeNameText = itemView.findViewById(R.id.txt_packers_title);
        nameText = itemView.findViewById(R.id.txt_packers_subtitle);
        iconView = itemView.findViewById(R.id.img_gift_icon);
        usingText = itemView.findViewById(R.id.gift_type_icon);
        backgroundView = itemView.findViewById(R.id.packers_wall_item_shade);
    }

    @Override
    public void bindData(PackersModel model, int position) {
        // A null model returns before touching any view, so the cell keeps what the previous bind
        // showed.
        if (model == null) {
            return;
        }
        if (TextUtils.isEmpty(model.getItem_type_name())) {
            typeNameText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(typeNameText, View.GONE);
        } else {
            typeNameText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(typeNameText, View.VISIBLE);
            typeNameText.setText(model.getItem_type_name());
        }
        if (TextUtils.isEmpty(model.getItem_name())) {
            nameText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(nameText, View.GONE);
        } else {
            nameText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(nameText, View.VISIBLE);
            nameText.setText(model.getItem_name());
        }
        // Clearing the background with null and stopping the animation undoes exactly what the
        // selected branch sets.
        if (!model.isSelect()) {
            backgroundView.setBackgroundDrawable(null);
            stopBreathAnimation();
        } else {
            backgroundView.setBackgroundResource(R.drawable.packers_wall_item_pressed);
            startBreathAnimation();
        }
        if (model.getUsing() == 1) {
            usingText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(usingText, View.VISIBLE);
        } else {
            // Any value other than 1 hides the marker with INVISIBLE rather than GONE, so it keeps
            // its space and the cell layout does not shift.
            usingText.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(usingText, View.INVISIBLE);
        }

        // If the cache has no valid bitmap for this id, the image view is left unchanged.
        Bitmap bitmap = GiftBitmapManager.getInstance().getBitmap(model.getSmall_pic_res_id());
        if (BitmapUtils.isValid(bitmap)) {
            iconView.setImageBitmap(bitmap);
        }
    }

    /**
     * startAnimation restarts from the beginning, so rebinding a selected item restarts the breath
     * cycle.
     */
    private void startBreathAnimation() {
        if (breathAnimation == null) {
            breathAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.gift_breath_anim);
        }
        iconView.startAnimation(breathAnimation);
    }

    /**
     * If the animation was never loaded, nothing was started and there is nothing to cancel;
     * otherwise it is cancelled and detached from the icon.
     */
    private void stopBreathAnimation() {
        if (breathAnimation != null) {
            breathAnimation.cancel();
            iconView.clearAnimation();
        }
    }
}
