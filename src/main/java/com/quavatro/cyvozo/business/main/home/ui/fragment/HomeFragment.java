/*
 * Hosts the home tab: a title bar, a network error banner, and a recommend slide view added at
 * runtime into a content frame that also carries the loading helper. Views are built in
 * onActivityCreated. After that, lifecycle callbacks and main-thread EventBus events drive the
 * slide view through refresh, onShow and onHide and keep the banner in step with connectivity. The
 * fragment stays registered on EventBus from onCreate until onDestroy. The first visible resume
 * shows loading and refreshes, and a HomeRefreshEvent hides the loading again.
 */
package com.quavatro.cyvozo.business.main.home.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.main.home.ui.event.HomeRefreshEvent;
import com.quavatro.cyvozo.business.main.home.ui.view.HomeRecommendSlideView;
import com.quavatro.cyvozo.business.main.home.ui.view.HomeTitleView;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseLoadingFragment;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.event.ConnectionStateEvent;
import com.quavatro.cyvozo.mechanism.event.ProtocolDismissEvent;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHomeTabVisit;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.user.safety.TeenagerProtocolManager;
import com.quavatro.cyvozo.user.safety.UserSafetyProtocolManager;

import de.greenrobot.event.EventBus;

public class HomeFragment extends CyvoZoBaseLoadingFragment {
    /**
     * Separates the first visible resume, which runs onLoadFinished, from later ones, which only
     * refresh.
     */
    private boolean isFirstResume = true;
    private HomeTitleView titleView;
    private View networkErrorView;
    private HomeRecommendSlideView slideView;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because onResume registers too, and EventBus rejects registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews creates the slide view and error banner that initData and the
        // later callbacks rely on.
        this.initViews();
        this.initData();
        this.onRootViewCreated(this.rootView);
    }

    private void initViews() {
        // This frame holds both the loading helper and the slide view added below.
        FrameLayout contentView = (FrameLayout) this.findView(com.cyvozo.gift.R.id.fl_content);
        this.networkErrorView = this.findView(com.galleza.ssvoice.R.id.network_error);
        this.titleView = (HomeTitleView) this.findView(R.id.home_title_view);
        this.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only a fast repeated tap on the title reaches the slide view
                if (ClickUtils.isFastDoubleClick(v)) {
                    HomeFragment.this.onHomeTitleClick();
                }
            }
        });
        this.createLoadingHelper(contentView);
        ViewParam viewParam = new ViewParam();
        viewParam.type = "home_head_recommend";
        viewParam.soucreFrom = "";
        this.slideView = (HomeRecommendSlideView) ViewFactory.createView(this.getContext(), HomeRecommendSlideView.class, viewParam);
        contentView.addView(this.slideView);
        // Runs last so networkErrorView is already set. Until then, checkNetworkState does
        // nothing.
        this.checkNetworkState();
    }

    private void initData() {
        // Resets the title, then refreshes the slide view through stopSlideView.
        HomeTitleView titleView = this.titleView;
        if (titleView != null) {
            titleView.reset();
        }

        this.stopSlideView();
    }

    private void refreshSlideView() {
        this.stopSlideView();
    }

    /**
     * Falls back to getView when the inflated root has not been stored yet.
     */
    private View findView(int resId) {
        if (this.rootView == null) {
            this.rootView = this.getView();
        }

        return this.rootView.findViewById(resId);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (this.networkErrorView != null) {
            // The banner is updated even when the fragment is not visible.
            this.networkErrorView.setVisibility(Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK ? View.VISIBLE : View.GONE);
        }

        // A hidden fragment returns here, so no refresh, tracking or onShow happens.
        // onHiddenChanged covers the later show.
        if (!this.isVisible()) {
            return;
        }

        if (this.isFirstResume) {
            this.onLoadFinished();
            this.isFirstResume = false;
        } else {
            // pauseSlideView calls refresh on the slide view, so every later visible resume
            // reloads it.
            this.pauseSlideView();
        }
        this.trackHomeTabVisit();
        HomeRecommendSlideView homeRecommendSlideView = this.slideView;
        if (homeRecommendSlideView != null) {
            homeRecommendSlideView.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls onHide on the slide view; onResume pairs it with onShow.
        this.pauseSlide();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible refreshes and shows the slide view. Becoming hidden does nothing here.
        if (!hidden) {
            this.pauseSlideView();
            HomeRecommendSlideView slideView = this.slideView;
            if (slideView != null) {
                slideView.onShow();
            }

        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Dismisses the safety protocol UI tied to this activity before the fragment is torn down.
        UserSafetyProtocolManager.getInstance().dismiss(this.getActivity());
        super.onDestroy();
    }

    private void stopSlideView() {
        HomeRecommendSlideView slideView = this.slideView;
        if (slideView != null) {
            slideView.refresh();
        }

    }

    private void pauseSlideView() {
        HomeRecommendSlideView slideView = this.slideView;
        if (slideView != null) {
            slideView.refresh();
        }

    }

    public void onHomeTitleClick() {
        HomeRecommendSlideView slideView = this.slideView;
        if (slideView != null) {
            slideView.scrollToTop();
        }

    }

    public void pauseSlide() {
        HomeRecommendSlideView slideView = this.slideView;
        if (slideView != null) {
            slideView.onHide();
        }

    }

    /**
     * Any refresh event only ends the loading state. Its position and forceReload fields are not
     * read.
     */
    public void onEventMainThread(HomeRefreshEvent event) {
        this.hideLoading();
    }

    public void onEventMainThread(ProtocolDismissEvent event) {
        TeenagerProtocolManager.getInstance().dismiss();
    }

    /**
     * Both connectivity events recheck the banner and may refresh the slide view.
     */
    public void onEventMainThread(NetworkChangeEvent event) {
        this.checkNetworkState();
    }

    public void onEventMainThread(ConnectionStateEvent event) {
        this.checkNetworkState();
    }

    protected void checkNetworkState() {
        if (this.networkErrorView != null) {
            // Every check also stores the current network type in shared app config.
            AppConfig.networkType = Network.getNetworkType(this.getContext());
            // Any mode other than the two handled here leaves the banner as it is.
            if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
                AppLogger.log("HomeFragment-checkNetWork-VISIBLE");
                if (this.networkErrorView.getVisibility() == View.GONE) {
                    this.networkErrorView.setVisibility(View.VISIBLE);
                }

            } else if (Network.getNetworkMode() == Network.NetworkMode.NET_WORK_OK) {
                AppLogger.log("HomeFragment-checkNetWork-GONE");
                this.networkErrorView.setVisibility(View.GONE);
                // Refreshes only while the fragment is resumed and shown, so a reconnection in the
                // background does not reload the list.
                if (this.isResumed() && !this.isHidden()) {
                    this.refreshSlideView();
                }

            }
        }
    }

    @Override
    public void onLoadFinished() {
        // Loading stays on until a HomeRefreshEvent arrives and calls hideLoading.
        this.showLoading();
        this.refreshSlideView();
    }

    private void trackHomeTabVisit() {
        TrackHomeTabVisit track = new TrackHomeTabVisit();
        // A fixed tab key, sent once per visible resume.
        track.tab_key = "jiaoyou";
        Trackers.getInstance().sendTrackData(track);
    }
}
