/*
 * Hosts a pull-to-refresh home list whose content is a HomeMakeFriendView built in code and added
 * to the fl_content frame, plus a network error banner. A pull, the fragment becoming visible
 * again or the network coming back each end in reload() or refresh() on that view. The refresh
 * spinner stops only when a HomeRefreshEvent arrives on the EventBus. The AppBarLayout offset
 * listener turns pulling off while the app bar is scrolled away. EventBus registration happens in
 * onCreate and onResume and is dropped in onPause and onDestroy, so after the first pause, events
 * arrive only between onResume and onPause.
 */
package com.quavatro.cyvozo.business.main.home.ui.fragment;

import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh;
import com.quavatro.cyvozo.business.main.home.ui.event.HomeRefreshEvent;
import com.quavatro.cyvozo.business.main.home.ui.view.HomeMakeFriendView;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseLoadingFragment;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.event.NetworkStateCheckEvent;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class HomeRoomFragment extends CyvoZoBaseLoadingFragment {
    private View rootView;
    private View networkErrorView;
    private HomeMakeFriendView makeFriendView;
    private InkePullToRefresh refreshLayout;
    /**
     * Last app bar offset seen. It starts at 0, the fully expanded position, so a first callback
     * with 0 changes nothing.
     */
    private int currentOffset = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because onResume registers as well, and EventBus rejects a second registration
        // of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for findView. attachToRoot is false because the fragment manager adds the returned
        // view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_home_room, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews creates makeFriendView and assigns networkErrorView, and
        // resumeMakeFriendView and checkNetwork both read them.
        initViews();
        resumeMakeFriendView();
        setupLoadingView(rootView);
    }

    /**
     * init views
     */
    private void initViews() {
        networkErrorView = findView(R.id.network_error);
        refreshLayout = (InkePullToRefresh) findView(R.id.refreshLayout);
        // A pull calls refreshList, which calls reload() on the content view. The header keeps
        // spinning until onEventMainThread(HomeRefreshEvent) calls stopRefresh.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Logger.debug("InkeRefreshHeaderView"," onRefresh--------- ");
                refreshList();
            }
        });
        FrameLayout fl_content = (FrameLayout) findView(R.id.fl_content);
        // Created with no parent and added to fl_content below, so its init, refresh, reload,
        // onPause and onDestroy calls come from this fragment.
        makeFriendView = (HomeMakeFriendView) ViewFactory.createView(getContext(), HomeMakeFriendView.class, null);
        // Without an app bar the listener is never added, so scrolling never switches
        // pull-to-refresh off.
        if (makeFriendView.getAppbar_home() != null) {
            makeFriendView.getAppbar_home().addOnOffsetChangedListener(offsetChangedListener);
        }
        fl_content.addView(makeFriendView);
        // Must run after networkErrorView is assigned, because checkNetwork reads it without a
        // null check.
        checkNetwork();
    }

    private void resumeMakeFriendView() {
        if (makeFriendView != null) {
            makeFriendView.init();
        }
    }

    /**
     * 刷新对外API
     */
    public void refreshMakeFriendView() {
        if (makeFriendView != null) {
            makeFriendView.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (networkErrorView != null) {
            // Here only NO_AVAILABLE_NETWORK shows the banner and every other mode hides it.
            // checkNetwork, by contrast, leaves the banner as it is for modes other than the two
            // it tests.
            int visibility = (Network.getMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) ? View.VISIBLE : View.GONE;
            networkErrorView.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(networkErrorView, visibility);
        }
        // isVisible is false while the fragment is hidden by a transaction; onHiddenChanged(false)
        // does the refresh when it is shown.
        if (isVisible()) {
            refreshMakeFriendView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (makeFriendView != null) {
            makeFriendView.onPause();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshMakeFriendView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removed from the same bar it was added to in initViews, so a destroyed fragment gets no
        // more offset callbacks.
        if (makeFriendView != null && makeFriendView.getAppbar_home() != null) {
            makeFriendView.getAppbar_home().removeOnOffsetChangedListener(offsetChangedListener);
        }
        if (makeFriendView != null) {
            makeFriendView.onDestroy();
        }
        super.onDestroy();
    }

    private View findView(@IdRes int id) {
        // Falls back to getView() when rootView is unset. If neither exists this throws, so call
        // it only after onCreateView.
        if (rootView == null) {
            rootView = getView();
        }
        return rootView.findViewById(id);
    }

    /**
     * Ends the pull-to-refresh animation. refreshLayout is assigned in initViews, so this event
     * must not arrive before onActivityCreated.
     */
    public void onEventMainThread(HomeRefreshEvent event) {
        refreshLayout.stopRefresh();
    }

    public void onEventMainThread(NetworkChangeEvent event) {
        checkNetwork();
    }

    public void onEventMainThread(NetworkStateCheckEvent event) {
        checkNetwork();
    }

    /**
     * 监测网络状态
     */
    protected void checkNetwork() {
        // Stores the current network type in the global AppConfig field before branching on
        // Network.getMode().
        com.quavatro.cyvozo.mechanism.config.AppConfig.networkType = com.quavatro.cyvozo.mechanism.network.Network.getNetworkType(getContext());
        if (Network.getMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            Logger.log("HomeFragment-checkNetWork-VISIBLE");
            // Only a GONE banner is changed, so a banner that is already shown is not set again.
            if (networkErrorView.getVisibility() == View.GONE) {
                networkErrorView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(networkErrorView, View.VISIBLE);
            }

        } else if (Network.getMode() == Network.NetworkMode.NET_WORK_OK) {
            Logger.log("HomeFragment-checkNetWork-GONE");
            networkErrorView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(networkErrorView, View.GONE);
            // A recovered network reloads the list only while resumed. Before that, onResume's
            // refresh covers it if the fragment is visible.
            if (isResumed()) {
                refreshList();
            }
        }
    }

    private void refreshList() {
        if (makeFriendView != null) {
            makeFriendView.reload();
        }
    }

    //更新下拉刷新的可用状态
    private void updateRefreshEnable(int verticalOffset) {
        if (refreshLayout != null) {
            // The offset is 0 when the app bar is fully expanded and negative as it scrolls up, so
            // pulling works only at the top. For example, -120 disables it and a return to 0
            // enables it.
            if (verticalOffset >= 0) {
                if (refreshLayout != null) refreshLayout.setPullRefreshEnable(true);
            } else {
                if (refreshLayout != null) refreshLayout.setPullRefreshEnable(false);
            }
        }

    }

    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Acts only when the offset changes, so repeated callbacks with the same value do
            // nothing.
            if (currentOffset != verticalOffset) {
                currentOffset = verticalOffset;
                updateRefreshEnable(verticalOffset);
            }
        }
    };


}
