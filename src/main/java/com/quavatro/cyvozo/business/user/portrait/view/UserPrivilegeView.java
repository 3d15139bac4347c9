/*
 * Hosts two tabs, the verify list and the head-frame picker, in a pager under a title bar.
 * initView reads the type from viewParam through initParams and builds both child views, passing
 * the same viewParam to the verify view. It then wires the pager to the tab strip and opens the
 * tab that type names. The page listener only records the visible page in currentPage.
 */
package com.quavatro.cyvozo.business.user.portrait.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.ui.tab.adapter.TabPagerAdapter;
import com.quavatro.cyvozo.common.widget.ViewPagerTabs;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;

import java.util.ArrayList;

public class UserPrivilegeView extends CyvoZoBaseView implements ViewPagerTabs.OnPageChangeListener {
    /**
     * Updated from onPageSelected. It starts at 0, the verify tab's position.
     */
    public int currentPage;
    private GlobalTitleBar titleBar;
    private InkeViewPager viewPager;
    private ViewPagerTabs tabs;
    private UserVerifyView verifyView;
    private String type;
    private UserPortraitFrameView portraitView;

    public UserPrivilegeView(Context context) {
        super(context);
        this.currentPage = 0;
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.view_relationship);
        // Must run before the switch below, because it makes sure type is non-null; switching on a
        // null String would throw.
        initParams();
        titleBar = findViewById(R.id.titlebar);
        // close() casts the context, so this view must be hosted by an CyvoZoBaseActivity.
        titleBar.setOnClick(() -> close());
        titleBar.setTitle(ResourceUtils.getString(
                R.string.privilege_title));
        // Both child views start their network loads in their constructors, so both begin when
        // this view initializes, not when their tab is first shown.
        verifyView = new UserVerifyView(getContext(), this.viewParam);
        portraitView = new UserPortraitFrameView(getContext());
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(verifyView);
        viewList.add(portraitView);
        // Titles are ordered to match viewList: index 0 is verify and index 1 is portrait.
        String[] titles = new String[]{ResourceUtils.getString(R.string.privilege_tab_verify),
                ResourceUtils.getString(R.string.privilege_tab_portrait)};
        viewPager = findViewById(com.galleza.ssvoice.R.id.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(viewList, titles));
        tabs = findViewById(R.id.viewpagertabs_relationship);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(this);
        // Horizontal padding is 0 dp on both sides, and top and bottom are 0 px, so the strip has
        // no padding at all.
        tabs.setPadding(DensityUtils.dip2px(
                getContext(),
                0.0f), 0, DensityUtils.dip2px(
                getContext(),
                0.0f), 0);
        // Any type other than the two known keys leaves the pager on its default item.
        switch (type) {
            case "verify_type":
                viewPager.setCurrentItem(0);
                break;
            case "portrait_type":
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    private void close() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    private void initParams() {
        // A missing viewParam is replaced with a new one. A null or empty type, from either
        // source, then falls back to verify_type.
        if (this.viewParam == null) {
            this.viewParam = new ViewParam();
        }
        this.type = this.viewParam.type;
        if (TextUtils.isEmpty(this.type)) {
            this.type = "verify_type";
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
