/*
 * Bottom-sheet dialog with a tabbed ViewPager of two pre-built pages: a DiscoverMxView at position
 * 0 and an IM chat list at position 1. The constructor sizes the content, registers on EventBus,
 * builds the tabs and pager, then calls onShow and onResume on both pages. Selecting a page tells
 * the discover view it is shown or hidden and logs page views. Any LiveRoomEvent closes the
 * dialog, and dismiss unregisters from EventBus.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.imchat.view.RoomIMChatListView;
import com.quavatro.cyvozo.business.room.RoomStatistics;
import com.quavatro.cyvozo.business.room.ui.view.DiscoverMxView;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.DisplayUtils;
import com.quavatro.cyvozo.common.widget.ViewPagerTabs;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.dialog.CustomBottomSheetDialog;
import com.quavatro.cyvozo.mechanism.event.LiveRoomEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DiscoverMxDialog extends CustomBottomSheetDialog implements View.OnClickListener, ViewPagerTabs.OnPageChangeListener {

    private ViewPagerTabs tabs;

    /**
     * Only used as the first page selected, which is 0, the discover page.
     */
    private int currentPage = 0;

    private ViewPager viewPager;

    private Context context;

    /**
     * Kept apart from pageViews so page changes can reach the discover view directly.
     */
    private CyvoZoBaseView mxView;

    /**
     * Order matters: list index equals pager position and tab title index.
     */
    private ArrayList<CyvoZoBaseView> pageViews;


    public DiscoverMxDialog(Context context) {
        super(context);
        this.context = context;

        //兼容状态栏
        int screenHeight = DensityUtils.getScreenHeight(context);
        int statusHeight = DisplayUtils.getStatusBarHeight(context);
        int realHeight = DensityUtils.dp2px(context, 530.0F);

        // The height simplifies to realHeight, since the screen and status bar terms cancel. For
        // example, 2000 - 80 - (2000 - 80 - 1590) gives 1590 px for 530dp.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight - statusHeight - (screenHeight - statusHeight - realHeight));

        setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null), layoutParams);
        if(getWindow() != null){
            // A dim amount of zero leaves the screen behind the sheet undarkened.
            getWindow().setDimAmount(0);
        }
        // Registering the same subscriber twice is not allowed in EventBus, so it is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initViews();
        resumeViews();
    }

    private void initViews() {
        tabs = findViewById(R.id.vpt_mx);
        tabs.setWeightType(0);
        tabs.setIsBold(true);

        viewPager = findViewById(R.id.vp_mx);

        // Positions 0 and 1 supply the two tab titles.
        final String[] titles = new String[]{"萌新广场","消息", null};

        mxView = ViewFactory.createView(context, DiscoverMxView.class, null);
        ViewParam param = new ViewParam();
        Bundle bundle = new Bundle();
        // Extras tell the chat list view its entry source and a sub value of "0".
        bundle.putString("pv_enter", FromRegistry.INSTANCE.getMengxin().getSource());
        bundle.putString("pv_sub", "0");
        param.extras = bundle;
        CyvoZoBaseView chatView = ViewFactory.createView(context, RoomIMChatListView.class, param);


        pageViews = new ArrayList<>();

        pageViews.add(mxView);
        pageViews.add(chatView);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                if(pageViews == null){
                    return 0;
                }
                return pageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Views are built once and reused. The view itself is the item key, which is why
                // isViewFromObject compares by identity.
                container.addView((View) pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached and stays in pageViews, so instantiateItem can add it
                // again later.
                container.removeView((View) pageViews.get(position));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        tabs.setSidePadding(10);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(this);

        viewPager.setCurrentItem(currentPage);
        // The first page's view is logged here when the dialog opens. Later views are logged from
        // onPageSelected.
        reportPageShown();
    }

    private void resumeViews() {
        if (CollectionUtils.isEmpty(pageViews)) {
            return;
        }

        // Both pages get onShow and onResume, including the one not currently visible.
        for (CyvoZoBaseView pageView : pageViews) {
            if (pageView != null) {
                pageView.onShow();
                pageView.onResume();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The fast-click check has no effect here because its branch is empty.
        if (ClickUtils.isFastClick(v)) {

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismiss path unregisters, including the one triggered by LiveRoomEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(LiveRoomEvent event) {
        // Checking isShowing skips dismissing an already closed dialog.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Leaving position 0 hides the discover view and refreshes it, so its content is reloaded
        // before it is shown again.
        if(position == 0){
            // The instanceof check is needed because mxView is typed as the base view.
            if(mxView != null && mxView instanceof DiscoverMxView){
                ((DiscoverMxView) mxView).onPageShown();
            }
            reportPageShown();
        }else{
            if(mxView != null && mxView instanceof DiscoverMxView){
                ((DiscoverMxView) mxView).onPageHidden();
                ((DiscoverMxView) mxView).refresh();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void reportPageShown() {
        RoomStatistics.logPageView("live_msg");
    }

    private int getLayoutId() {
        return R.layout.layout_dialog_discover_mx;
    }

}
