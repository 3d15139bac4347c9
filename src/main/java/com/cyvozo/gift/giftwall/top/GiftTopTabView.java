/*
 * Renders the gift wall's four-tab header (gift, packers, vehicle, intimate at indices 0 to 3) and
 * switches the visible page container when a tab is tapped. A click passes a fast-click filter,
 * then a select method sets the four selection flags, restyles the tabs, slides the old page's
 * root view out and the chosen one in by a screen width, records selectedPage and notifies the
 * TabSelectListener. setView reads the flags, and each select method reads selectedPage to find
 * the outgoing page before overwriting it. While an incoming slide runs, animating turns further
 * selections into no-ops.
 */
package com.cyvozo.gift.giftwall.top;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.bottom.ContinueSendView;
import com.cyvozo.gift.giftwall.slider.gift.GiftWallSliderContainer;
import com.cyvozo.gift.giftwall.slider.intimate.IntimateWallSliderContainer;
import com.cyvozo.gift.giftwall.slider.packers.PackersWallSliderContainer;
import com.cyvozo.gift.giftwall.slider.vehicle.VehicleWallSliderContainer;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物墙顶部tab
 */

public class GiftTopTabView extends LinearLayout implements View.OnClickListener {

    private GiftWallSliderContainer giftContainer;
    private LinearLayout giftTab;
    private ImageView giftIcon;
    private TextView giftTitle;
    private boolean giftSelected;

    private PackersWallSliderContainer packersContainer;
    private VehicleWallSliderContainer vehicleContainer;
    private LinearLayout packersTab;
    private ImageView packersIcon;
    private TextView packersTitle;
    private boolean packersSelected;

    private LinearLayout vehicleTab;
    private ImageView vehicleIcon;
    private TextView vehicleTitle;
    private boolean vehicleSelected;

    private LinearLayout intimateTab;
    private ImageView intimateIcon;
    private TextView intimateTitle;
    private boolean intimateSelected;
    private IntimateWallSliderContainer intimateContainer;

    private ContinueSendView continueSendView;
    /**
     * Tab layouts in index order; bindTabs adds gift, packers, vehicle, intimate, so list
     * positions match the page indices used by setView and updateTabBackgrounds.
     */
    private List<LinearLayout> tabs = new ArrayList<LinearLayout>();

    /**
     * 当前选中的tab脚标
     */
    private int selectedPage;

    private TabSelectListener sliderCallback;
    /**
     * Only slideAnimator's end clears animating; slideBackAnimator has no listener, so outgoing
     * slides never block input.
     */
    private ObjectAnimator slideAnimator;
    private ObjectAnimator slideBackAnimator;
    /**
     * Set when an incoming slide starts and cleared when it ends; every select method returns
     * early while it is true.
     */
    private boolean animating = false;

    /**
     * 滑动距离
     */
    private int slideWidth = DensityUtils.getScreenWidth(getContext());

    public GiftTopTabView(Context context,
                          GiftWallSliderContainer giftContainer,
                          PackersWallSliderContainer packersContainer,
                          ContinueSendView continueSendView,
                          VehicleWallSliderContainer vehicleContainer,
                          IntimateWallSliderContainer intimateContainer) {
        // Instance field initialisers run right after this call, so the getContext() used for
        // slideWidth already returns this context.
        super(context);
        this.continueSendView = continueSendView;
        this.giftContainer = giftContainer;
        this.packersContainer = packersContainer;
        this.vehicleContainer = vehicleContainer;
        this.intimateContainer = intimateContainer;
        initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Index 0 starts selected, matching selectedPage's default of 0; setView is not called
        // here, so tab visuals start as the inflated layout defines them.
        giftSelected = true;
        packersSelected = false;

        // Inflating with a null root drops the layout root's own layout_ attributes; addView then
        // gives it this LinearLayout's default params.
        View parentView = LayoutInflater.from(context).inflate(R.layout.gift_packers_layout, null);
        bindTabs(parentView);
        addView(parentView);
    }

    /**
     * init tabs
     */
    private void bindTabs(View parentView) {
        // 礼物tab
        giftTab = parentView.findViewById(R.id.gift_wall_present_llyt);
        giftTab.setOnClickListener(this);
        giftIcon = parentView.findViewById(R.id.gift_wall_present_icon_iv);
        giftTitle = parentView.findViewById(R.id.gift_wall_present_title_tv);
        tabs.add(giftTab);

        // 礼包tab
        packersTab = parentView.findViewById(R.id.packers_present_llyt);
        packersTab.setOnClickListener(this);
        packersIcon = parentView.findViewById(R.id.packers_present_icon_iv);
        packersTitle = parentView.findViewById(R.id.packers_present_title_tv);
        tabs.add(packersTab);

        // 座驾tab
        vehicleTab = parentView.findViewById(R.id.vehicle_present_llyt);
        vehicleTab.setOnClickListener(this);
        vehicleIcon = parentView.findViewById(R.id.vehicle_present_icon_iv);
        vehicleTitle = parentView.findViewById(R.id.vehicle_present_title_tv);
        tabs.add(vehicleTab);
        //亲密值
        intimateTab = parentView.findViewById(R.id.intimate_present_llyt);
        intimateTab.setOnClickListener(this);
        intimateIcon = parentView.findViewById(R.id.intimate_present_icon_iv);
        intimateTitle = parentView.findViewById(R.id.intimate_present_title_tv);
        tabs.add(intimateTab);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick flags are dropped before any tab changes.
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        // Dispatch is by view id, so each tab must keep the id bindTabs looks it up by.
        int i = v.getId();
        if (i == R.id.packers_present_llyt) {
            selectPackersTab();
        } else if (i == R.id.gift_wall_present_llyt) {
            selectGiftTab();
        } else if (i == R.id.vehicle_present_llyt) {
            selectVehicleTab();
        } else if (i == R.id.intimate_present_llyt) {
            selectIntimateTab();
        }
    }

    /**
     * 选中礼物tab
     */
    private void selectGiftTab() {
        // Re-tapping the selected tab does nothing, and a tap during a running slide is ignored
        // without changing any state.
        if (giftSelected) {
            return;
        }

        if (animating) {
            return;
        }

        // Flags are set before setView, which reads them to pick icons and title colours.
        giftSelected = true;
        packersSelected = false;
        vehicleSelected = false;
        intimateSelected = false;

        // The continue-send view is hidden on every tab switch, including this one.
        if (continueSendView != null) {
            continueSendView.setVisibility(View.GONE);
        }
        setView(0);

        // 设置容器
        if (giftContainer != null && giftContainer.getCurrentRootView() != null) {
            // Gift is the leftmost page, so it always enters from one screen width to the left.
            slideView(giftContainer.getCurrentRootView(), -slideWidth, 0);
        }

        // selectedPage still holds the old index here; every other page lies right of gift, so the
        // old one leaves to the right.
        if (1 == selectedPage) {
            if (packersContainer != null && packersContainer.getCurrentRootView() != null) {
                slideViewBack(packersContainer.getCurrentRootView(), 0, slideWidth);
            }
        } else if (2 == selectedPage) {
            if (vehicleContainer != null && vehicleContainer.getCurrentRootView() != null) {
                slideViewBack(vehicleContainer.getCurrentRootView(), 0, slideWidth);
            }
        } else if (3 == selectedPage) {
            if (intimateContainer != null && intimateContainer.getCurrentRootView() != null) {
                slideViewBack(intimateContainer.getCurrentRootView(), 0, slideWidth);
            }
        }

        // selectedPage is updated only after the outgoing page was chosen, and the callback
        // receives the new index.
        selectedPage = 0;
        if (sliderCallback != null) {
            sliderCallback.onTabSelected(0);
        }
    }

    /**
     * 选中礼包tab
     */
    private void selectPackersTab() {
        if (packersSelected) {
            return;
        }

        if (animating) {
            return;
        }

        giftSelected = false;
        packersSelected = true;

        vehicleSelected = false;
        intimateSelected = false;


        if (continueSendView != null) {
            continueSendView.setVisibility(View.GONE);
        }
        setView(1);

        // Gift, on the left, leaves to the left; vehicle and intimate, on the right, leave to the
        // right.
        if (0 == selectedPage) {
            if (giftContainer != null && giftContainer.getCurrentRootView() != null) {
                slideViewBack(giftContainer.getCurrentRootView(), 0, -slideWidth);
            }
        } else if (2 == selectedPage) {
            if (vehicleContainer != null && vehicleContainer.getCurrentRootView() != null) {
                slideViewBack(vehicleContainer.getCurrentRootView(), 0, slideWidth);
            }
        } else if (3 == selectedPage) {
            if (intimateContainer != null && intimateContainer.getCurrentRootView() != null) {
                slideViewBack(intimateContainer.getCurrentRootView(), 0, slideWidth);
            }
        }

        // Coming from vehicle or intimate (index above 1) the old page exits right, so packers
        // starts at -slideWidth and enters from the left; after gift it starts at +slideWidth and
        // enters from the right.
        int offset = selectedPage > 1 ? -slideWidth : slideWidth;
        if (packersContainer != null && packersContainer.getCurrentRootView() != null) {
            // The root is made visible before its slide starts so the page shows while moving in.
            packersContainer.getCurrentRootView().setVisibility(View.VISIBLE);
            slideView(packersContainer.getCurrentRootView(), offset, 0);
        }

        selectedPage = 1;
        if (sliderCallback != null) {
            sliderCallback.onTabSelected(1);
        }
    }

    private void selectVehicleTab() {
        if (vehicleSelected) {
            return;
        }

        if (animating) {
            return;
        }

        giftSelected = false;
        packersSelected = false;
        vehicleSelected = true;
        intimateSelected = false;


        if (continueSendView != null) {
            continueSendView.setVisibility(View.GONE);
        }
        setView(2);

        // Gift and packers lie left of vehicle and leave to the left; intimate lies right of it
        // and leaves to the right.
        if (0 == selectedPage) {
            if (giftContainer != null && giftContainer.getCurrentRootView() != null) {
                slideViewBack(giftContainer.getCurrentRootView(), 0, -slideWidth);
            }
        } else if (1 == selectedPage) {
            if (packersContainer != null && packersContainer.getCurrentRootView() != null) {
                slideViewBack(packersContainer.getCurrentRootView(), 0, -slideWidth);
            }
        } else if (3 == selectedPage) {
            if (intimateContainer != null && intimateContainer.getCurrentRootView() != null) {
                slideViewBack(intimateContainer.getCurrentRootView(), 0, slideWidth);
            }
        }

        // Only intimate lies right of vehicle, so the offset is -slideWidth just when coming from
        // index 3; from 1, for example, it is +slideWidth and vehicle enters from the right.
        int offset = selectedPage > 2 ? -slideWidth : slideWidth;
        if (vehicleContainer != null && vehicleContainer.getCurrentRootView() != null) {
            vehicleContainer.getCurrentRootView().setVisibility(View.VISIBLE);
            slideView(vehicleContainer.getCurrentRootView(), offset, 0);
        }

        selectedPage = 2;
        if (sliderCallback != null) {
            sliderCallback.onTabSelected(2);
        }
    }


    private void selectIntimateTab() {
        if (intimateSelected) {
            return;
        }

        if (animating) {
            return;
        }

        giftSelected = false;
        packersSelected = false;
        vehicleSelected = false;
        intimateSelected = true;


        if (continueSendView != null) {
            continueSendView.setVisibility(View.GONE);
        }
        setView(3);

        // Every other page lies left of intimate, so the old page always leaves to the left.
        if (0 == selectedPage) {
            if (giftContainer != null && giftContainer.getCurrentRootView() != null) {
                slideViewBack(giftContainer.getCurrentRootView(), 0, -slideWidth);
            }
        } else if (1 == selectedPage) {
            if (packersContainer != null && packersContainer.getCurrentRootView() != null) {
                slideViewBack(packersContainer.getCurrentRootView(), 0, -slideWidth);
            }
        } else if (2 == selectedPage) {
            if (vehicleContainer != null && vehicleContainer.getCurrentRootView() != null) {
                slideViewBack(vehicleContainer.getCurrentRootView(), 0, -slideWidth);
            }
        }

        if (intimateContainer != null && intimateContainer.getCurrentRootView() != null) {
            intimateContainer.getCurrentRootView().setVisibility(View.VISIBLE);
            // Intimate is rightmost, so it always enters from one screen width to the right.
            slideView(intimateContainer.getCurrentRootView(), slideWidth, 0);
        }

        selectedPage = 3;
        if (sliderCallback != null) {
            sliderCallback.onTabSelected(3);
        }
    }


    /**
     * Backgrounds follow position, while icons and title colours follow the four selection flags,
     * which callers set beforehand.
     */
    private void setView(int position) {
        // 更新tab背景
        updateTabBackgrounds(position);
        // 更新图标
        giftIcon.setImageResource(giftSelected ? R.drawable.gift_wall_gift_present_select_icon
                : R.drawable.gift_wall_gift_present_normal_icon);
        packersIcon.setImageResource(packersSelected ? R.drawable.backpackers_gift_present_select_icon
                : R.drawable.backpackers_gift_present_normal_icon);
        vehicleIcon.setImageResource(vehicleSelected ? R.drawable.ic_giftwall_vehicle_select : R.drawable.ic_giftwall_vehicle_normal);
        intimateIcon.setImageResource(intimateSelected ? R.drawable.ic_gift_wall_intimate_select : R.drawable.ic_gift_wall_intimate_unselect);

        // 更新标题颜色
        giftTitle.setTextColor(giftSelected ? getResources().getColor(R.color.inke_color_white) : getResources()
                .getColor(R.color.inke_color_430));
        packersTitle
                .setTextColor(packersSelected ? getResources().getColor(R.color.inke_color_white) : getResources()
                        .getColor(R.color.inke_color_430));

        vehicleTitle.setTextColor(vehicleSelected ? getResources().getColor(R.color.inke_color_white) : getResources()
                .getColor(R.color.inke_color_430));

        intimateTitle.setTextColor(intimateSelected ? getResources().getColor(R.color.inke_color_white) : getResources()
                .getColor(R.color.inke_color_430));
    }

    /**
     * 选择tab的时候，改变背景图片即可
     */
    private void updateTabBackgrounds(int index) {
        // Example for index 2: tab 0 gets the start unselected background, tab 1 (left of the
        // selection) left unselected, tab 2 selected, tab 3 (right of it) right unselected.
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout tab = tabs.get(i);
            if (index == i) {
                // 选中的tab
                if (i == 0) {
                    // 第一个背景时左边的圆
                    tab.setBackgroundResource(R.drawable.gift_wall_tab_start_selected_bg);
                } else {
                    tab.setBackgroundResource(R.drawable.gift_wall_tab_selected_bg);
                }
            } else {
                // 未选中的tab
                if (i == 0) {
                    // The first tab always uses its start-shaped background, so the left/right
                    // check is skipped for it.
                    tab.setBackgroundResource(R.drawable.gift_wall_tab_start_unselected_bg);
                    continue;
                }
                if (i < index) {
                    tab.setBackgroundResource(R.drawable.gift_wall_tab_left_unselected_bg);
                } else {
                    tab.setBackgroundResource(R.drawable.gift_wall_tab_right_unselected_bg);
                }
            }
        }
    }

    /**
     * 滑动容器
     */
    private void slideView(View target, float start, float end) {
        // A null target returns before animating is set, so no input lock is taken for that
        // switch.
        if (target == null) {
            return;
        }

        // Animates translationX from start to end over 500 ms with ease-in-out; each call replaces
        // the field with a new animator.
        slideAnimator = ObjectAnimator.ofFloat(target, "translationX", start, end);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.setDuration(500);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Releases the input lock once the incoming page has arrived.
                animating = false;
            }
        });
        // The lock is set before start so a tap arriving mid-slide is rejected.
        animating = true;
        slideAnimator.start();
    }

    /**
     * Same 500 ms translationX slide for the outgoing page, but without a listener, so it neither
     * sets nor clears animating.
     */
    private void slideViewBack(View target, float start, float end) {
        if (target == null) {
            return;
        }

        slideBackAnimator = ObjectAnimator.ofFloat(target, "translationX", start, end);
        slideBackAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideBackAnimator.setDuration(500);
        slideBackAnimator.start();
    }

    /**
     * 获取tab选中的脚标
     */
    public int getSelectedPage() {
        // Index of the current tab, from 0 for gift to 3 for intimate; it starts at 0.
        return selectedPage;
    }

    /**
     * 设置页面切换callback
     */
    public void setOnSliderViewCallBack(TabSelectListener callback) {
        // One callback is held; setting another replaces it, and null stops notifications.
        sliderCallback = callback;
    }

    /**
     * Receives the new tab index right after the page slides have been started.
     */
    public interface TabSelectListener {
        void onTabSelected(int index);
    }
}
