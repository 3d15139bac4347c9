/*
 * Hosts the user and room search tabs in a view pager with a top navigator, and opens on tab 0 or
 * the remembered tab. newInstance packs "from", "keyword" and a "reset_tab" of "1"; onViewCreated
 * reads them, builds the tab categories and page items, and initNavigator wires the pager adapter,
 * navigator and indicator. The static savedPosition keeps the last selected tab across instances.
 * A resetTab of "1" starts on tab 0 and makes the first onResume rebuild the navigator once. Each
 * selection restyles the titles and passes fromPage and keyword to that tab's SearchUserView.
 */
package com.quavatro.cyvozo.business.user.search.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.main.topbar.BadgePagerTitleView;
import com.quavatro.cyvozo.business.main.topbar.base.CommonNavigator;
import com.quavatro.cyvozo.business.main.topbar.base.IPagerIndicator;
import com.quavatro.cyvozo.business.main.topbar.base.IPagerTitleView;
import com.quavatro.cyvozo.business.main.topbar.base.MagicIndicator;
import com.quavatro.cyvozo.business.main.topbar.base.NavigatorAdapter;
import com.quavatro.cyvozo.business.main.topbar.helper.ViewPagerHelper;
import com.quavatro.cyvozo.business.main.topbar.indicator.AlonePagerIndicator;
import com.quavatro.cyvozo.business.main.topbar.simpleview.ColorTransitionPagerTitleView;
import com.quavatro.cyvozo.business.main.topbar.simpleview.SimplePagerTitleView;
import com.quavatro.cyvozo.business.user.search.ui.adapter.TabPagerAdapter;
import com.quavatro.cyvozo.business.user.search.ui.view.SearchUserView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.tabsdk.TabCategory;

import java.util.ArrayList;
import java.util.List;

public class SearchTabFragment extends CyvoZoBaseFragment {

    /**
     * Static, so one value is shared by every instance in the process. onPageSelected and
     * setSavedPosition write it; it picks the starting tab when resetTab is not "1" and the tab
     * that setSearchParams refreshes.
     */
    private static int savedPosition = 0;

    private View rootView;
    /**
     * Runs parallel to tabCategories: index i in both lists describes the same tab, and initTabs
     * clears and fills them together in the same order.
     */
    private ArrayList<TabPagerAdapter.TabItem> fragmentParams = new ArrayList<>();
    private ArrayList<TabCategory> tabCategories = new ArrayList<>();

    private MagicIndicator indicator;
    private InkeViewPager viewPager;

    private CommonNavigator navigator;
    private AlonePagerIndicator lineIndicator;

    private String fromPage;
    private String keyword;

    private TabPagerAdapter pagerAdapter;
    /**
     * Both colors are read when the fragment object is built, so ResourceUtils must already have
     * resources by then.
     */
    private final int normalColor = ResourceUtils.getResources().getColor(R.color.search_top_bar_txt_normal);
    private final int selectedColor = ResourceUtils.getResources().getColor(R.color.search_top_bar_txt_selected);

    /**
     * "1" means start on tab 0 and rebuild the navigator on the next onResume, which then sets it
     * to "0". onViewCreated overwrites it from the arguments. A missing key yields null, which is
     * not "1", so savedPosition is used instead.
     */
    private String resetTab = "1";

    /**
     * The current tab gets normalTextSize (18sp) in bold and the others get selectedTextSize
     * (16sp) in normal weight; see getTitleView and updateTitleStyles.
     */
    private final int normalTextSize = 18;
    private final int selectedTextSize = 16;
    private final Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
    private final Typeface normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);

    /**
     * Holds the last value passed to b in the navigator listener.
     */
    public static int selectedPosition;

    public static SearchTabFragment newInstance(String fromPage, String keyword){
        SearchTabFragment fragment = new SearchTabFragment();
        Bundle args = new Bundle();
        args.putString("from", fromPage);
        args.putString("keyword", keyword);
        // Every instance made here starts with resetTab "1", so it opens on tab 0.
        args.putString("reset_tab", "1");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_search_tab_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments nothing below runs, so the pager has no adapter and no tabs are built.
        if (args == null) {
            return;
        }
        fromPage = args.getString("from");
        keyword = args.getString("keyword");
        resetTab = args.getString("reset_tab");
        initViews();

        initTabs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initViews() {
        indicator = rootView.findViewById(R.id.indicator);

        viewPager = rootView.findViewById(R.id.recent_pager);
        // A limit of 3 is more than the two tabs, so both pages stay alive while switching.
        viewPager.setOffscreenPageLimit(3);
    }

    private void initTabs() {
        fragmentParams.clear();
        tabCategories.clear();
        TabCategory tabUser = new TabCategory(ResourceUtils.getString(R.string.search_by_user_title), "user_search", "user_search", 0, 0L);
        TabCategory tabRoom = new TabCategory(ResourceUtils.getString(R.string.search_by_room_title), "room_search", "room_search", 1, 0L);
        ViewParam userParam = new ViewParam();
        userParam.extras = new Bundle();
        userParam.extras.putString("from", fromPage);
        userParam.extras.putString("keyword", keyword);
        // The "room" extra is the only difference between the two parameter sets; both tabs use
        // SearchUserView.
        userParam.extras.putString("room", ResourceUtils.getString(R.string.search_by_user_title));

        ViewParam roomParam = new ViewParam();
        roomParam.extras = new Bundle();
        roomParam.extras.putString("from", fromPage);
        roomParam.extras.putString("keyword", keyword);
        roomParam.extras.putString("room", ResourceUtils.getString(R.string.search_by_room_title));

        // A "from" of "Accompanies" puts the user tab first; any other value puts the room tab
        // first. Categories and page items are added in the same order.
        if (fromPage.equals("Accompanies")) {
            tabCategories.add(tabUser);
            tabCategories.add(tabRoom);
            fragmentParams.add(new TabPagerAdapter.TabItem(SearchUserView.class, userParam));
            fragmentParams.add(new TabPagerAdapter.TabItem(SearchUserView.class, roomParam));
        } else {
            tabCategories.add(tabRoom);
            tabCategories.add(tabUser);
            fragmentParams.add(new TabPagerAdapter.TabItem(SearchUserView.class, roomParam));
            fragmentParams.add(new TabPagerAdapter.TabItem(SearchUserView.class, userParam));
        }

        initNavigator();
    }

    private void initNavigator() {
        // A new adapter is made on each call, and this method runs both from initTabs and from
        // onResume.
        pagerAdapter = new TabPagerAdapter(fragmentParams, tabCategories);
        viewPager.setAdapter(pagerAdapter);
        final int padding = DensityUtils.dp2px(ResourceUtils.getAppContext(), 10);

        navigator = new CommonNavigator(getActivity());
        navigator.setAdjustMode(true);
        navigator.setReselectWhenLayout(true);
        navigator.setOnPageChangeListener(new CommonNavigator.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The selected index is passed to the adapter and stored in savedPosition.
                if(pagerAdapter != null) {
                    pagerAdapter.selectTab(index);
                    savedPosition = index;
                }
                refreshSearchView(index);
                SearchTabFragment.this.updateTitleStyles(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Stores the pager's scroll state, not an index, in the static field.
                selectedPosition = state;
            }

            @Override
            public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {

            }
        });
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count follows tabCategories, so the navigator always has as many
                // titles as the pager has pages.
                return tabCategories == null ? 0 : tabCategories.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final BadgePagerTitleView badgeView = new BadgePagerTitleView(context);
                final ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setPadding(padding);
                titleView.setText(tabCategories.get(index) == null ? "" : tabCategories.get(index).getTab_title());
                if (tabCategories.get(index) != null){
                    // The starting style comes from getSelected(): 1 gives 18sp bold, anything
                    // else 16sp normal. updateTitleStyles overrides this by index on each
                    // selection.
                    int textSize = tabCategories.get(index).getSelected() == 1 ? normalTextSize:selectedTextSize;
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
                    titleView.setTypeface(tabCategories.get(index).getSelected() == 1 ? boldTypeface:normalTypeface);
                }
                titleView.setNormalColor(normalColor);
                titleView.setSelectedColor(selectedColor);
                badgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the current tab does not move the pager, though
                        // setBadgeView(null, ...) still runs.
                        if (index != viewPager.getCurrentItem()) {
                            viewPager.setCurrentItem(index);
                        }
                        badgeView.setBadgeView(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                });

                badgeView.setInnerPagerTitleView(titleView);
                // Any badge on this title is removed automatically, in addition to the explicit
                // clear in the click handler.
                badgeView.setAutoCancelBadge(true);
                return badgeView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The same indicator is reused on every navigator build; initIndicator detaches it
                // from the old layout so it can be added again.
                SearchTabFragment.this.initIndicator(context);

                return lineIndicator;
            }
        });

        indicator.setNavigator(navigator);
        // Links the indicator to the pager so page changes and title clicks stay in step.
        ViewPagerHelper.bind(indicator, viewPager);

        // The adapter and the pager get the same index. With resetTab "1" both use 0; with "0" and
        // a savedPosition of 1 the second tab opens. Passing false switches pages without a smooth
        // scroll.
        pagerAdapter.setCurrentIndex("1".equals(resetTab) ? 0 : savedPosition);
        viewPager.setCurrentItem("1".equals(resetTab)? 0 : savedPosition, false);
    }
    /**
     * Restyles every title: index i equal to currentTabIndex gets 18sp bold and all others 16sp
     * normal, so selecting tab 1 leaves tab 0 at 16sp normal. Only title views that are ViewGroups
     * holding a ColorTransitionPagerTitleView under top_title_txt are changed.
     */
    private void updateTitleStyles(int currentTabIndex) {
        if (tabCategories != null){
            int size = tabCategories.size();
            if (size > 0){
                for (int i = 0; i < size; i++) {
                    IPagerTitleView pagerTitleView = navigator.getPagerTitleView(i);
                    if (tabCategories.get(i) != null && pagerTitleView instanceof ViewGroup){
                        View tabTitle = ((ViewGroup) pagerTitleView).findViewById(R.id.top_title_txt);
                        if (tabTitle instanceof ColorTransitionPagerTitleView){
                            ((SimplePagerTitleView) tabTitle).setTextSize(TypedValue.COMPLEX_UNIT_SP,currentTabIndex == i?normalTextSize:selectedTextSize);
                            ((SimplePagerTitleView) tabTitle).setTypeface(currentTabIndex == i?boldTypeface:normalTypeface);
                        }
                    }
                }
            }
        }
    }

    private void initIndicator(Context context) {
        if (lineIndicator == null) {
            // One dp in pixels, so the line is 4dp high and 7dp wide, with a 2dp corner radius and
            // a 1dp offset.
            final int space = DensityUtils.dp2px(ResourceUtils.getAppContext(), 1);

            lineIndicator = new AlonePagerIndicator(context);
            lineIndicator.setLineHeight(space * 4);
            lineIndicator.setLineWidth(space * 7);
            lineIndicator.setRoundRadius(space * 2);
            lineIndicator.setYOffset(space * 1);
            lineIndicator.setMode(2);
            // Gives one start and end color pair per tab, and every pair is the same.
            lineIndicator.setColors(createIndicatorColors());
        } else {
            // On a rebuild the existing indicator is detached from its old parent so the new
            // navigator can add it.
            ViewParent parent = lineIndicator.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                try {
                    ((ViewGroup) parent).removeView(lineIndicator);
                } catch (Exception e) {
                    // A failed removal is only logged, so the rebuild carries on.
                    AppLogger.error(e.getMessage());
                }
            }
        }
    }

    private List<AlonePagerIndicator.ColorPair> createIndicatorColors() {
        List<AlonePagerIndicator.ColorPair> list = new ArrayList<>(tabCategories.size());
        for (int i = 0; i < tabCategories.size(); i++) {
            list.add(new AlonePagerIndicator.ColorPair(ResourceUtils.getResources().getColor(R.color.search_top_bar_line_start), ResourceUtils.getResources().getColor(R.color.search_top_bar_line_end)));
        }

        return list;
    }

    public void refreshSearchView(int index) {
        if (pagerAdapter == null){
            return;
        }
        // getTabView can return null when that page has not been created yet. The cast relies on
        // every tab being a SearchUserView, which initTabs ensures.
        Object view = pagerAdapter.getTabView(index);
        if (view != null){
            ((SearchUserView)view).setSearchParams(fromPage, keyword);
        }
    }

    /**
     * Updates the fields but refreshes only the tab at savedPosition; the other tab gets the new
     * values when onPageSelected calls refreshSearchView for it.
     */
    public void setSearchParams(String fromPage, String keyword){
        this.fromPage = fromPage;
        this.keyword = keyword;

        refreshSearchView(savedPosition);
    }

    public void setSavedPosition(int savedPosition){
        // This writes the static field, so it changes the starting tab for every instance.
        this.savedPosition = savedPosition;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the navigator once on the first resume after a reset and then clears the flag,
        // so later resumes keep the current tab.
        if ("1".equals(resetTab)) {
            initNavigator();
            resetTab = "0";
        }
    }
}
