/*
 * Hosts three UserRelationshipItemView lists (friends, follows and fans) in a view pager under a
 * tab strip. initView reads the "type" extra to pick the starting page, falling back to friends,
 * and registers with EventBus; detaching unregisters it. When an item view posts a followed user,
 * onEventMainThread inserts that user at the top of the friend and follow lists. Each page change
 * records currentTab and posts a RelationshipTabEvent that is true only for the friends tab.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.ui.tab.adapter.TabPagerAdapter;
import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity;
import com.quavatro.cyvozo.business.user.account.event.RelationshipTabEvent;
import com.quavatro.cyvozo.common.widget.ViewPagerTabs;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UserRelationshipView extends CyvoZoBaseView implements View.OnClickListener, ViewPagerTabs
        .OnPageChangeListener {

    private InkeViewPager viewPager;
    private ViewPagerTabs tabs;
    private GlobalTitleBar titleBar;
    private String type;
    private String from;
    private UserRelationshipItemView friendView;
    private UserRelationshipItemView followView;
    private UserRelationshipItemView fansView;
    /**
     * Index of the selected page: 0 friends, 1 follows, 2 fans. Only onPageSelected updates it.
     */
    public int currentTab = 0;

    public UserRelationshipView(Context context) {
        super(context);
    }

    @Override
    public void initView() {

        super.initView();

        setContentView(R.layout.view_relationship);

        // Without view params a blank ViewParam is used. A missing or empty type then selects the
        // friends page.
        if (viewParam == null) {
            viewParam = new ViewParam();
        }
        from = viewParam.extras.getString("from");
        type = viewParam.extras.getString("type");
        if (TextUtils.isEmpty(type)) {
            type = "friend_type";
        }

        titleBar = findViewById(R.id.titlebar);

        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
            @Override
            public void onBack() {
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        });

        titleBar.setTitle(ResourceUtils.getString(R.string.user_relationship_title));

        // Each item view runs its own initView and first-page request as it is built, so all three
        // lists start loading here.
        friendView = new UserRelationshipItemView(getContext(), "friend_type");
        followView = new UserRelationshipItemView(getContext(), "follow_type");
        fansView = new UserRelationshipItemView(getContext(), "fans_type");

        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(friendView);
        viewList.add(followView);
        viewList.add(fansView);

        // Titles follow the same order as viewList: friends, follows, fans.
        String[] tabs = new String[]{getContext().getResources().getString(R.string.user_relationship_friend),
                getContext().getResources()
                .getString(R.string.user_relationship_follow), getContext().getResources()
                .getString(R.string.user_relationship_fans)};
        viewPager = findViewById(com.galleza.ssvoice.R.id.view_pager);
        TabPagerAdapter adapter = new TabPagerAdapter(viewList, tabs);
        viewPager.setAdapter(adapter);

        this.tabs = findViewById(R.id.viewpagertabs_relationship);
        this.tabs.setIsBold(true);
        this.tabs.setViewPager(viewPager);
        this.tabs.setOnPageChangeListener(this);
        this.tabs.setPadding(DensityUtils.dp2px(getContext(), 0.0F), 0, DensityUtils.dp2px(getContext(), 0.0F), 0);

        // Maps the type to a page index, e.g. "fans_type" opens page 2; any unrecognised type
        // opens page 0.
        switch (type) {
            case "friend_type":
                viewPager.setCurrentItem(0);
                break;
            case "follow_type":
                viewPager.setCurrentItem(1);
                break;
            case "fans_type":
                viewPager.setCurrentItem(2);
                break;
            default:
                viewPager.setCurrentItem(0);
        }

        registerEventBus();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.galleza.ssvoice.R.id.back:
                ((CyvoZoBaseActivity) getContext()).finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Hides the title bar's right subtitle on every page change, then records the index and
        // broadcasts whether the friends tab is now showing.
        titleBar.getRightSubTitle().setVisibility(GONE);
        currentTab = position;

        if (position == 0) {
            EventBus.getDefault().post(new RelationshipTabEvent(true));
        } else {
            EventBus.getDefault().post(new RelationshipTabEvent(false));
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * EventBus delivers this on the main thread for entries posted by
     * UserRelationshipItemView.onItemClick; the fans list is left unchanged.
     */
    public void onEventMainThread(UserRelationshipEntity.User user) {
        if (user == null) {
            return;
        }
        friendView.updateUser(user);
        followView.updateUser(user);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEventBus();
    }

    private void registerEventBus() {
        // The isRegistered check keeps a repeated initView from registering this view twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        // Checked so that detaching unregisters only a view that initView registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
