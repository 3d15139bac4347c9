/*
 * A two-tab switcher between the gift wall and the packers page. A tap runs selectGiftPage or
 * selectPackersPage, which restyle both tabs and hide the continue-send view. They then slide each
 * container's current root view horizontally by the screen width, report the page (0 for gifts, 1
 * for packers) to the callback and store it in selectedPage. giftSelected starts true, so the gift
 * tab counts as selected at creation. A tap on the tab already selected, or any tap while locked
 * is true, does nothing.
 */
package com.cyvozo.gift.giftwall.top;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.bottom.BottomView;
import com.cyvozo.gift.giftwall.bottom.ContinueSendView;
import com.cyvozo.gift.giftwall.slider.gift.GiftWallSliderContainer;
import com.cyvozo.gift.giftwall.slider.packers.PackersWallSliderContainer;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;

public class GiftBackPackersView extends LinearLayout implements View.OnClickListener {

    private LinearLayout packersPresentLayout;
    private LinearLayout giftWallPresentLayout;

    private ImageView packersPresentIcon;
    private TextView packersPresentTitle;

    /**
     * True while the gift tab is active; both select methods check it to ignore repeat taps and
     * flip it before starting any animation.
     */
    private boolean giftSelected;

    private boolean locked = false;

    private GiftWallSliderContainer giftWallSliderContainer;
    private PackersWallSliderContainer packersWallSliderContainer;
    private ImageView giftWallPresentIcon;
    private TextView giftWallPresentTitle;

    private ContinueSendView continueSendView;
    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is already set
     * here; the value is the screen width in pixels and is read when each animator is first built.
     */
    private int slideDistance = DensityUtils.getScreenWidth(getContext());

    private BottomView bottomView;

    /**
     * 0 for the gift page, 1 for the packers page; stays 0 until the first switch.
     */
    private int selectedPage;

    private SliderViewCallBack sliderCallBack;

    private ObjectAnimator packersSlideOutAnimator;
    private ObjectAnimator packersSlideInAnimator;
    private ObjectAnimator giftSlideOutAnimator;
    private ObjectAnimator giftSlideInAnimator;

    public GiftBackPackersView(Context context, GiftWallSliderContainer giftWallSliderContainer, BottomView bottomView, PackersWallSliderContainer packersWallSliderContainer, ContinueSendView continueSendView) {
        super(context);
        this.continueSendView = continueSendView;
        this.giftWallSliderContainer = giftWallSliderContainer;
        this.packersWallSliderContainer = packersWallSliderContainer;
        this.bottomView = bottomView;
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        giftSelected = true;
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied;
        // addView then gives it this LinearLayout's default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.gift_packers_layout, null);
        bindViews(view);
        this.addView(view);
    }

    private void bindViews(View view) {
        packersPresentLayout = view.findViewById(R.id.packers_present_llyt);
        giftWallPresentLayout = view.findViewById(R.id.gift_wall_present_llyt);
        packersPresentLayout.setOnClickListener(this);
        giftWallPresentLayout.setOnClickListener(this);

        giftWallPresentIcon = view.findViewById(R.id.gift_wall_present_icon_iv);
        giftWallPresentTitle = view.findViewById(R.id.gift_wall_present_title_tv);

        packersPresentIcon = view.findViewById(R.id.packers_present_icon_iv);
        packersPresentTitle = view.findViewById(R.id.packers_present_title_tv);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Both tab layouts share this listener, so the tapped view's id picks the page.
        int id = v.getId();
        if (id == R.id.packers_present_llyt) {
            selectPackersPage();
        } else if (id == R.id.gift_wall_present_llyt) {
            selectGiftPage();
        }
    }

    private void selectGiftPage() {
        // Already on gifts, or locked, returns before any restyling, animation or callback.
        if (giftSelected || locked) {
            return;
        }
        giftSelected = true;
        if (continueSendView != null) {
            continueSendView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(continueSendView, View.GONE);
        }
        giftWallPresentLayout.setBackgroundResource(R.drawable.gift_wall_present_select_icon);
        packersPresentLayout.setBackgroundResource(R.drawable.backpackers_wall_present_normal_icon);

        packersPresentIcon.setImageResource(R.drawable.backpackers_gift_present_normal_icon);
        giftWallPresentIcon.setImageResource(R.drawable.gift_wall_gift_present_select_icon);

        packersPresentTitle.setTextColor(getResources().getColor(R.color.inke_color_430));
        giftWallPresentTitle.setTextColor(getResources().getColor(R.color.inke_color_white));

        // A null container or null current root view only skips that slide; tab styling and the
        // callback still run.
        if (giftWallSliderContainer != null) {
            if (giftWallSliderContainer.getCurrentRootView() != null) {
                slideGiftIn(giftWallSliderContainer.getCurrentRootView());
            }
        }
        if (packersWallSliderContainer != null) {
            if (packersWallSliderContainer.getCurrentRootView() != null) {
                slidePackersOut(packersWallSliderContainer.getCurrentRootView());
            }
        }

        // The callback fires before selectedPage is updated, so getSelectedPage() called inside
        // onPageSelected still returns the previous page.
        if (sliderCallBack != null) {
            sliderCallBack.onPageSelected(0);
        }
        selectedPage = 0;
    }

    private void selectPackersPage() {
        if (!giftSelected || locked) {
            return;
        }
        giftSelected = false;
        if (continueSendView != null) {
            continueSendView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(continueSendView, View.GONE);
        }
        giftWallPresentLayout.setBackgroundResource(R.drawable.gift_wall_present_normal_icon);
        packersPresentLayout.setBackgroundResource(R.drawable.backpackers_wall_present_select_icon);

        packersPresentIcon.setImageResource(R.drawable.backpackers_gift_present_select_icon);
        giftWallPresentIcon.setImageResource(R.drawable.gift_wall_gift_present_normal_icon);

        packersPresentTitle.setTextColor(getResources().getColor(R.color.inke_color_white));
        giftWallPresentTitle.setTextColor(getResources().getColor(R.color.inke_color_430));

        if (giftWallSliderContainer != null) {
            if (giftWallSliderContainer.getCurrentRootView() != null) {
                slideGiftOut(giftWallSliderContainer.getCurrentRootView());
            }
        }
        if (packersWallSliderContainer != null) {
            if (packersWallSliderContainer.getCurrentRootView() != null) {
                View currentRootView = packersWallSliderContainer.getCurrentRootView();
                // The packers page is made visible before it slides in; leaving it sets no
                // visibility, it is only translated off screen.
                currentRootView.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(currentRootView, VISIBLE);
                slidePackersIn(packersWallSliderContainer.getCurrentRootView());
            }
        }
        if (sliderCallBack != null) {
            sliderCallBack.onPageSelected(1);
        }
        selectedPage = 1;
    }


    /**
     * The gift page enters from the left: translationX runs from -slideDistance to 0 over 500 ms,
     * for example -1080 to 0 on a 1080-pixel-wide screen.
     */
    private void slideGiftIn(View view) {
        if (view != null) {
            // Built once and bound to the view passed on that first call; later calls restart it
            // on that same view, whatever view they pass.
            if (giftSlideInAnimator == null) {
                giftSlideInAnimator = ObjectAnimator.ofFloat(view, "translationX", -slideDistance, 0);
                giftSlideInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                giftSlideInAnimator.setDuration(500);
            }
            giftSlideInAnimator.start();
        }
    }

    /**
     * Mirror of slideGiftIn: 0 to -slideDistance, moving the gift page off to the left.
     */
    private void slideGiftOut(View view) {
        if (view != null) {
            if (giftSlideOutAnimator == null) {
                giftSlideOutAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, -slideDistance);
                giftSlideOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                giftSlideOutAnimator.setDuration(500);
            }
            giftSlideOutAnimator.start();
        }
    }

    /**
     * The packers page enters from the right, translationX from +slideDistance to 0, the side
     * opposite the gift page.
     */
    private void slidePackersIn(View view) {
        if (view != null) {
            if (packersSlideInAnimator == null) {
                packersSlideInAnimator = ObjectAnimator.ofFloat(view, "translationX", slideDistance, 0);
                packersSlideInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                packersSlideInAnimator.setDuration(500);
            }
            packersSlideInAnimator.start();
        }
    }

    /**
     * 0 to +slideDistance, so the packers page leaves on the same side it came in from.
     */
    private void slidePackersOut(View currentRootView) {
        if (currentRootView != null) {
            if (packersSlideOutAnimator == null) {
                packersSlideOutAnimator = ObjectAnimator.ofFloat(currentRootView, "translationX", 0, slideDistance);
                packersSlideOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                packersSlideOutAnimator.setDuration(500);
            }
            packersSlideOutAnimator.start();
        }
    }


    public int getSelectedPage() {
        return selectedPage;
    }


    public void setOnSliderViewCallBack(SliderViewCallBack sliderCallBack) {
        this.sliderCallBack = sliderCallBack;
    }

    /**
     * Receives 0 or 1 from the select methods, the same values getSelectedPage() returns.
     */
    public interface SliderViewCallBack{
        void onPageSelected(int pageNum);
    }

}
