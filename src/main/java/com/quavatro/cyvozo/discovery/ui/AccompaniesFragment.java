/*
 * Hosts a discovery screen with a looping banner carousel above a tab strip and a pager that has
 * one page per tag. onViewCreated sets up the views and gets a BannerTagViewModel scoped to this
 * fragment. It observes the model's banner and tag LiveData for the lifetime of the view, then
 * starts both loads, and showBanners and showTabs apply the results. The carousel loops only while
 * it can be seen: it stops when the app bar scrolls far enough, on pause and when hidden, and
 * restarts otherwise. Banners reload on every resume, but tags reload only when the error view is
 * tapped.
 */
package com.quavatro.cyvozo.discovery.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.galleza.common.ui.util.DensityUtil;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.common.widget.ViewPagerTabs;
import com.quavatro.cyvozo.discovery.TextHolder;
import com.quavatro.cyvozo.discovery.repo.entities.BannerItem;
import com.quavatro.cyvozo.discovery.repo.entities.Tag;
import com.quavatro.cyvozo.discovery.ui.adapter.BannerAdapter;
import com.quavatro.cyvozo.discovery.ui.adapter.TagPagerAdapter;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackAccompanySearchClick;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer;
import com.zhpan.bannerview.BannerViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AccompaniesFragment extends Fragment {

    /**
     * Assigned in onViewCreated, so lifecycle callbacks that can run without a view check it for
     * null.
     */
    private BannerViewPager bannerView;
    private ViewPagerTabs tabLayout;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;

    private BannerTagViewModel mViewModel;
    private View errorView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBarLayout = view.findViewById(R.id.top_layout);
        bannerView = view.findViewById(R.id.banner_view);
        // These three views come from the com.galleza.ssvoice R class, not this module's R, so
        // their ids must exist in fragment_discovery or the calls below fail on a null view.
        tabLayout = view.findViewById(com.galleza.ssvoice.R.id.tabLayout);
        viewPager = view.findViewById(com.galleza.ssvoice.R.id.view_pager);
        errorView = view.findViewById(com.galleza.ssvoice.R.id.error_view);

        bannerView.setIndicatorMargin(0, 0, 0, DensityUtil.dp2px(5));
        bannerView.setIndicatorSliderGap(DensityUtil.dp2px(5));
        bannerView.setIndicatorSliderWidth(DensityUtil.dp2px(5), DensityUtil.dp2px(15));
        tabLayout.setSidePadding(10);
        tabLayout.setIsBold(true);

        // Fast repeated taps are dropped before tracking, so one search visit sends one
        // search-click event.
        view.findViewById(R.id.search_view).setOnClickListener(v -> {
            if (ClickUtils.isFastDoubleClick(v)) return;
            TrackAccompanySearchClick track = new TrackAccompanySearchClick();
            Trackers.getInstance().sendTrackData(track);
            DMGT.gotoSearchWithFrom(getContext(), "", "Accompanies");
        });

        bannerView.setAdapter(new BannerAdapter());
        // The cast picks which offset-listener overload the method reference binds to.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::updateBannerOnScroll);

        // The provider is keyed to the fragment rather than its view, so a recreated view gets the
        // same model back. Observers use the view lifecycle, so the old view's observers go away
        // with that view and are not stacked.
        mViewModel = new ViewModelProvider(this).get(BannerTagViewModel.class);
        mViewModel.getBannerLiveData().observe(getViewLifecycleOwner(), this::showBanners);
        mViewModel.getTagLiveData().observe(getViewLifecycleOwner(), this::showTabs);
        mViewModel.loadBanners();
        mViewModel.loadTags();
        errorView.setOnClickListener(this::onErrorClick);
    }


    /**
     * verticalOffset is zero when the bar is fully expanded and negative as it collapses. For
     * example, at 3 px per dp the limit is 288 px, so an offset of -300 stops looping and -100
     * restarts it.
     */
    private void updateBannerOnScroll(AppBarLayout appBarLayout, int verticalOffset) {
        if (Math.abs(verticalOffset) >= DensityUtil.dp2px(96)) {
            bannerView.stopLoop();
        } else {
            bannerView.startLoop();
        }
    }

    private void showBanners(List<BannerItem> banners) {
        // A null or empty list clears the carousel and hides it so no blank strip remains. A
        // non-empty list shows it and restarts looping.
        if (banners == null || banners.isEmpty()) {
            bannerView.setData(new ArrayList<>());
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setData(banners);
            bannerView.setVisibility(View.VISIBLE);
            bannerView.startLoop();
        }
    }

    private void showTabs(List<Tag> tags) {
        // A null or empty tag list counts as a failed load. The error view replaces the pager, and
        // tapping it calls loadTags again.
        if (tags == null || tags.isEmpty()) {
            ToastDispatcher.show("加载Tag失败");
            errorView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            // A limit equal to the tag count keeps every tag page alive once it is created. For
            // example, with 5 tags no page is destroyed by swiping. Each delivery builds a new
            // adapter and rebinds the tabs to it.
            viewPager.setOffscreenPageLimit(tags.size());
            viewPager.setAdapter(new TagPagerAdapter(getChildFragmentManager(), tags));
            tabLayout.setViewPager(viewPager);
        }
    }

    private void onErrorClick(View v) {
        mViewModel.loadTags();
    }

    /**
     * Does nothing until a tag adapter is set. After that it posts the title of the selected page
     * as a TextHolder on the default EventBus.
     */
    public void postCurrentTabEvent() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            CharSequence tabName = viewPager.getAdapter().getPageTitle(viewPager.getCurrentItem());
            if (tabName != null) {
                TextHolder textHolder = new TextHolder();
                textHolder.setText(tabName.toString());
                EventBus.getDefault().post(textHolder);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only banners are refreshed here, and tags keep their last loaded state.
        refreshAccompanies();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback on the shared VoicePlayer is stopped whenever this screen leaves the
        // foreground.
        VoicePlayer.getInstance(ResourceUtils.getAppContext()).stop();
        if (bannerView != null) {
            bannerView.stopLoop();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            VoicePlayer.getInstance(ResourceUtils.getAppContext()).stop();
            if (bannerView != null) {
                bannerView.stopLoop();
            }
        } else {
            if (bannerView != null) {
                bannerView.startLoop();
            }
        }

    }

    public void refreshAccompanies() {
        // mViewModel is null until onViewCreated, so an early external call does nothing.
        if (mViewModel != null) {
            mViewModel.loadBanners();
        }
    }
}
