/*
 * Binds a gift cell whose icon changes with the gift's level, along with a grade label and an
 * experience bar. setModel fills the label, badge and price as the other item holders do, then
 * updateLevel compares the new level with the level, exp and gift id kept from this holder's
 * previous bind. When the same gift rises a level, prepareLevelUp builds a new set of scale and
 * alpha animators and playLevelUpAnim runs them. This holder listens to those animators: it swaps
 * the icon and shows two overlay images at set points of the timeline.
 */
package com.cyvozo.gift.giftwall.slider.gift.page.holder.item;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftDynamicInfo;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.LevelInfo;
import com.cyvozo.gift.resource.GiftLabelResourceModel;
import com.cyvozo.gift.resource.GiftResourceManager;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

import java.util.Iterator;

public class ItemDynamicViewHolder extends BaseItemViewHolder implements Animator.AnimatorListener {
    public static final int layoutId = R.layout.refactor_layout_gift_page_item_dynamic;
    protected ImageView balanceIcon;
    protected ImageView typeIcon;
    protected TextView bagNumText;
    protected TextView valueText;
    protected SimpleDraweeView labelIcon;
    private ImageView updateIcon;
    private ImageView updateIcon2;
    private TextView gradeText;
    private ProgressBar progressBar;
    private AnimatorSet levelAnimatorSet;
    private ObjectAnimator iconShrinkX;
    private ObjectAnimator iconShrinkY;
    private ObjectAnimator iconGrowX;
    private ObjectAnimator iconGrowY;
    private ObjectAnimator bubbleInX;
    private ObjectAnimator bubbleInY;
    private ObjectAnimator bubbleOutX;
    private ObjectAnimator bubbleOutY;
    private ObjectAnimator bubbleFade;
    private ObjectAnimator ringInX;
    private ObjectAnimator ringInY;
    private ObjectAnimator ringOutX;
    private ObjectAnimator ringOutY;
    private ObjectAnimator ringFade;
    /**
     * Set in setModel before updateLevel runs. showLevelIcon reads its giftDynamics list, so
     * calling showLevelIcon before any bind throws.
     */
    private GiftModel model;
    /**
     * The level whose icon gets loaded. During a level-up, prepareLevelUp sets it and it is read
     * only when iconGrowX starts.
     */
    private int currentLevel;
    /**
     * These track the gift last bound to this holder (lastGiftId). A rebind to another gift counts
     * as a first sighting, so it never animates. 0 means nothing has been bound yet.
     */
    private int lastGiftLevel;
    private int lastLevelExp;
    private int lastGiftId;
    /**
     * The URL chosen by the latest showLevelIcon call, or null when no entry matched.
     */
    private String iconUrl;

    public ItemDynamicViewHolder(View view) {
        super(view);
        this.valueText = (TextView) view.findViewById(R.id.txt_gift_value);
        this.balanceIcon = (ImageView) view.findViewById(R.id.img_balance_icon);
        this.typeIcon = (ImageView) view.findViewById(R.id.gift_type_icon);
        this.bagNumText = (TextView) view.findViewById(R.id.gift_bag_num);
        this.labelIcon = (SimpleDraweeView) view.findViewById(R.id.img_gift_label);
        this.updateIcon = (ImageView) view.findViewById(R.id.img_gift_update);
        this.updateIcon2 = (ImageView) view.findViewById(R.id.img_gift_update2);
        this.gradeText = (TextView) this.findView(R.id.txt_gift_grade);
        this.progressBar = (ProgressBar) this.findView(R.id.progress_upgrade);
    }

    @Override
    public void setModel(Object obj, int position) {
        super.setModel(obj, position);
        if (obj != null) {
            this.model = (GiftModel) obj;
            if (this.model.gift_icon_id == null || this.model.gift_icon_id.length <= 0) {
                this.labelIcon.setVisibility(8);
            } else {
                GiftLabelResourceModel giftLabelResourceModel = GiftResourceManager.getInstance().getGiftLabel(this.model.gift_icon_id[0]);
                if (giftLabelResourceModel != null) {
                    ImageLoader.loadImage(giftLabelResourceModel.icon_pic, this.labelIcon);
                    this.labelIcon.setVisibility(0);
                } else {
                    this.labelIcon.setVisibility(8);
                }
            }
            switch (this.model.type) {
                case 1:
                    this.typeIcon.setVisibility(0);
                    break;
                default:
                    this.typeIcon.setVisibility(8);
                    break;
            }
            if (this.model.gold_type == 1) {
                this.valueText.setTextColor(Color.parseColor("#2F6EFF"));
                this.balanceIcon.setImageResource(R.drawable.pay_diamond);
                this.balanceIcon.setVisibility(0);
                this.valueText.setText(String.valueOf(this.model.gold));
            } else if (this.model.gold_type == 2 || this.model.gold_type == 3) {
                this.valueText.setTextColor(Color.parseColor("#F6D79A"));
                this.balanceIcon.setImageResource(R.drawable.gift_account_starlight);
                this.balanceIcon.setVisibility(0);
                this.valueText.setText(String.valueOf(this.model.second_currency));
            }
            // super.setModel has already loaded model.image into the icon. updateLevel replaces it
            // with the level icon, either at once or, on a level-up, when the grow phase begins.
            this.updateLevel(this.model);
        }
    }

    /**
     * Four cases. First level seen (last is 0, or another gift was bound): show the icon directly,
     * no animation. Higher level after that: animate, and the icon swap waits for the grow phase.
     * Same or lower level with more exp: update the bar. Otherwise the bar and the icon are set
     * without animation.
     */
    private void updateLevel(GiftModel newGiftModel) {
        LevelInfo level_info = newGiftModel.level_info;
        // A model without level_info changes nothing here and leaves the stored level, exp and id
        // as they were.
        if (level_info != null) {
            this.setLevelText(level_info.level);
            if (level_info.level > this.lastGiftLevel) {
                // Example: a holder last bound to gift 7 at level 1 now gets gift 7 at level 2, so
                // the animation runs. Gift 9 at level 2 in the same holder takes the else branch
                // and just shows the icon.
                if (this.lastGiftLevel != 0 && newGiftModel.id == this.lastGiftId) {
                    this.prepareLevelUp(level_info.level);
                    this.playLevelUpAnim();
                } else {
                    // this.model is the object passed in and its level_info is non-null here, so
                    // currentLevel becomes level_info.level; the fallback to 1 is not reached on
                    // these paths.
                    this.currentLevel = this.model.level_info == null ? 1 : this.model.level_info.level;
                    this.showLevelIcon(this.currentLevel);
                }
                // The bar jumps straight to the new values; only the icon is animated.
                this.setExpProgress(level_info.levelFullExp, level_info.levelExp);
            } else if (level_info.levelExp > this.lastLevelExp) {
                this.setExpProgress(level_info.levelFullExp, level_info.levelExp);
                this.currentLevel = this.model.level_info == null ? 1 : this.model.level_info.level;
                this.showLevelIcon(this.currentLevel);
            } else {
                this.setExpProgress(level_info.levelFullExp, level_info.levelExp);
                this.currentLevel = this.model.level_info == null ? 1 : this.model.level_info.level;
                this.showLevelIcon(this.currentLevel);
            }
            Logger.log("doUpdateAnim() last_gift_level=%s, last_level_exp=%s", new Object[]{Integer.valueOf(this.lastGiftLevel), Integer.valueOf(this.lastLevelExp)});
            // Stored after the comparison so that the next bind of this holder compares against
            // this one.
            this.lastGiftLevel = level_info.level;
            this.lastLevelExp = level_info.levelExp;
            this.lastGiftId = newGiftModel.id;
        }
    }

    /**
     * model.giftDynamics must be non-null. The last entry whose level matches wins. With no match,
     * no icon is loaded.
     */
    public void showLevelIcon(int currentLvl) {
        int lvl;
        // Cleared first so that a level with no matching entry loads nothing, rather than the URL
        // found by an earlier call; the icon then keeps what it showed.
        this.iconUrl = null;
        Iterator iterator = this.model.giftDynamics.iterator();
        while (iterator.hasNext()) {
            GiftDynamicInfo giftDynamicInfo = (GiftDynamicInfo) iterator.next();
            lvl = currentLvl;
            if (lvl == giftDynamicInfo.level) {
                this.iconUrl = giftDynamicInfo.imageUrl;
            }
        }
        if (!TextUtils.isEmpty(this.iconUrl)) {
            ImageLoader.loadResizedImage(this.iconUrl, this.iconView, 0, 70, 44);
        }

    }

    public void setLevelText(int curLvl) {
        // Levels outside 1 to 3, such as 0 or 4, show Lv.1.
        switch (curLvl) {
            case 1:
                this.gradeText.setText("Lv.1");
                break;
            case 2:
                this.gradeText.setText("Lv.2");
                break;
            case 3:
                this.gradeText.setText("Lv.3");
                break;
            default:
                this.gradeText.setText("Lv.1");
        }

    }

    public void setExpProgress(int fullLvlExp, int curLvlExp) {
        // Max is set before progress because ProgressBar clamps progress to the current max. Going
        // from max 100 to max 500 with exp 300 in the other order would leave the progress at 100.
        this.progressBar.setMax(fullLvlExp);
        this.progressBar.setProgress(curLvlExp);
    }

    public void prepareLevelUp(int nextLvl) {
        this.currentLevel = nextLvl;
        // A new set and new animators are built for each level-up, so the fields hold the latest
        // run's animators.
        this.levelAnimatorSet = new AnimatorSet();
        // Icon: shrinks to 0.4 over 200 ms, then grows back. updateIcon: scales from 0.6 to 1 in
        // 100 ms, then to 1.6, and fades out over 200 ms. updateIcon2: scales from 0.6 to 1.2,
        // then to 2.0 over 600 ms, and fades over 400 ms after a 200 ms delay.
        this.iconShrinkX = ObjectAnimator.ofFloat(this.iconView, View.SCALE_X, new float[]{1.0F, 0.4F});
        this.iconShrinkX.setInterpolator(new LinearInterpolator());
        this.iconShrinkX.setDuration(200L);
        this.iconShrinkY = ObjectAnimator.ofFloat(this.iconView, View.SCALE_Y, new float[]{1.0F, 0.4F});
        this.iconShrinkY.setInterpolator(new LinearInterpolator());
        this.iconShrinkY.setDuration(200L);
        this.iconGrowX = ObjectAnimator.ofFloat(this.iconView, View.SCALE_X, new float[]{0.4F, 1.0F});
        this.iconGrowX.setInterpolator(new LinearInterpolator());
        this.iconGrowX.setDuration(200L);
        this.iconGrowY = ObjectAnimator.ofFloat(this.iconView, View.SCALE_Y, new float[]{0.4F, 1.0F});
        this.iconGrowY.setInterpolator(new LinearInterpolator());
        this.iconGrowY.setDuration(200L);
        this.bubbleInX = ObjectAnimator.ofFloat(this.updateIcon, View.SCALE_X, new float[]{0.6F, 1.0F});
        this.bubbleInX.setInterpolator(new LinearInterpolator());
        this.bubbleInX.setDuration(100L);
        this.bubbleInY = ObjectAnimator.ofFloat(this.updateIcon, View.SCALE_Y, new float[]{0.6F, 1.0F});
        this.bubbleInY.setInterpolator(new LinearInterpolator());
        this.bubbleInY.setDuration(100L);
        this.bubbleOutX = ObjectAnimator.ofFloat(this.updateIcon, View.SCALE_X, new float[]{1.0F, 1.6F});
        this.bubbleOutX.setInterpolator(new LinearInterpolator());
        this.bubbleOutX.setDuration(200L);
        this.bubbleOutY = ObjectAnimator.ofFloat(this.updateIcon, View.SCALE_Y, new float[]{1.0F, 1.6F});
        this.bubbleOutY.setInterpolator(new LinearInterpolator());
        this.bubbleOutY.setDuration(200L);
        this.bubbleFade = ObjectAnimator.ofFloat(this.updateIcon, View.ALPHA, new float[]{1.0F, 0.0F});
        this.bubbleFade.setInterpolator(new LinearInterpolator());
        this.bubbleFade.setDuration(200L);
        this.ringInX = ObjectAnimator.ofFloat(this.updateIcon2, View.SCALE_X, new float[]{0.6F, 1.2F});
        this.ringInX.setInterpolator(new LinearInterpolator());
        this.ringInX.setDuration(200L);
        this.ringInY = ObjectAnimator.ofFloat(this.updateIcon2, View.SCALE_Y, new float[]{0.6F, 1.2F});
        this.ringInY.setInterpolator(new LinearInterpolator());
        this.ringInY.setDuration(200L);
        this.ringOutX = ObjectAnimator.ofFloat(this.updateIcon2, View.SCALE_X, new float[]{1.2F, 2.0F});
        this.ringOutX.setInterpolator(new LinearInterpolator());
        this.ringOutX.setDuration(600L);
        this.ringOutY = ObjectAnimator.ofFloat(this.updateIcon2, View.SCALE_Y, new float[]{1.2F, 2.0F});
        this.ringOutY.setInterpolator(new LinearInterpolator());
        this.ringOutY.setDuration(600L);
        this.ringFade = ObjectAnimator.ofFloat(this.updateIcon2, View.ALPHA, new float[]{1.0F, 0.0F});
        this.ringFade.setInterpolator(new LinearInterpolator());
        this.ringFade.setStartDelay(200L);
        this.ringFade.setDuration(400L);
        this.addAnimListeners();
    }

    public void playLevelUpAnim() {
        // prepareLevelUp must run first, or the set and animators are null or left over from an
        // earlier run. Timeline from the after() links: icon shrink 0 to 200 ms; icon grow 200 to
        // 400; bubble in 200 to 300 with its fade 200 to 400; bubble out 300 to 500; ring in 300
        // to 500 with its delayed fade 500 to 900; ring out 500 to 1100. The cancel in
        // onAnimationEnd at the end of the ring fade, near 900 ms, stops the set while ring out is
        // still running.
        this.levelAnimatorSet.play(this.iconShrinkX).with(this.iconShrinkY);
        this.levelAnimatorSet.play(this.iconGrowX).with(this.iconGrowY).after(this.iconShrinkX);
        this.levelAnimatorSet.play(this.bubbleInX).with(this.bubbleInY).with(this.bubbleFade).after(this.iconShrinkX);
        this.levelAnimatorSet.play(this.bubbleOutX).with(this.bubbleOutY).after(this.bubbleInX);
        this.levelAnimatorSet.play(this.ringInX).with(this.ringInY).with(this.ringFade).after(this.bubbleInX);
        this.levelAnimatorSet.play(this.ringOutX).with(this.ringOutY).after(this.ringInX);
        this.levelAnimatorSet.start();
    }

    /**
     * Only these four are watched. onAnimationStart and onAnimationEnd tell them apart by
     * comparing each animator with the fields.
     */
    private void addAnimListeners() {
        this.iconGrowX.addListener(this);
        this.bubbleInX.addListener(this);
        this.ringInX.addListener(this);
        this.ringFade.addListener(this);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The icon is swapped while it is at its smallest, between shrink and grow, so the new
        // level's image appears as the icon grows back.
        if (animator.equals(this.iconGrowX)) {
            this.showLevelIcon(this.currentLevel);
        }
        if (animator.equals(this.bubbleInX)) {
            // Makes the overlay visible and fully opaque as its scale-in starts. The fades end at
            // alpha 0, and the view stays visible afterward.
            this.updateIcon.setVisibility(View.VISIBLE);
            this.updateIcon.setAlpha(1.0F);
        }
        if (animator.equals(this.ringInX)) {
            this.updateIcon2.setVisibility(View.VISIBLE);
            this.updateIcon2.setAlpha(1.0F);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator.equals(this.ringFade)) {
            // Cancelling the whole set also stops any child still running, which leaves its view
            // at the scale it had reached.
            this.levelAnimatorSet.cancel();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
