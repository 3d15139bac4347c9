/*
 * Full-screen page that hosts two swipeable tabs, a broadcast list and a headline list, in a
 * ViewPager driven by a tab strip. onCreate reads viewParam.type to pick the opening tab and falls
 * back to the broadcast tab. selectedPage records the tab on screen. Page selection and the host's
 * resume and pause callbacks use it to run the broadcast view's presenter only while its tab is
 * showing. The headline tab is reloaded each time it is selected. The declare button fetches a
 * text through HomeContentNetManager and shows it in an alert dialog. The pending Subscription is
 * replaced on each click and cancelled on detach.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galleza.common.ui.dialog.IkAlertDialog;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.business.main.home.model.HomeContentNetManager;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBroadcastDeclaredModel;
import com.quavatro.cyvozo.business.room.ui.tab.adapter.TabPagerAdapter;
import com.quavatro.cyvozo.common.widget.ViewPagerTabs;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;

import rx.Subscription;

public class HomeSecondBroadView extends CyvoZoBaseView {
    private HomeSecondBroadCastView broadCastView;
    private HomeSecondHeadlineView headlineView;

    private InkeViewPager viewPager;
    private ViewPagerTabs viewPagerTabs;
    public int selectedPage = 0;
    private String type;

    private Subscription subscription;//广播墙请求

    public HomeSecondBroadView(Context context) {
        super(context);
    }

    public HomeSecondBroadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setBackgroundResource(R.drawable.activity_home_broadcast_bg);
        this.setFitsSystemWindows(true);
        this.setContentView(R.layout.home_second_broad_layout);
        // readParams has to run before the switch at the end of onCreate, because this.type is
        // only assigned there; switching on a null String would throw a NullPointerException.
        readParams();
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.btn_show_declare).setOnClickListener(this::onDeclareClick);
        broadCastView = new HomeSecondBroadCastView(getContext());
        headlineView = new HomeSecondHeadlineView(getContext());
        // Tab titles are listed in the same order as the views list, index 0 for broadcast and 1
        // for headline. The switch below and onPageSelected both rely on that order.
        String[] tabs = new String[2];
        tabs[0] = "广播墙";
        tabs[1] = "头条墙";

        ArrayList<View> views = new ArrayList<View>();

        views.add(broadCastView);
        views.add(headlineView);


        viewPager = findViewById(com.galleza.ssvoice.R.id.view_pager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(views, tabs);
        viewPager.setAdapter(tabPagerAdapter);

        viewPagerTabs = findViewById(R.id.viewpagertabs_relationship);
        viewPagerTabs.setViewPager(viewPager);
        viewPagerTabs.setOnPageChangeListener(pageChangeListener);
        viewPagerTabs.setPadding(DensityUtils.dp2px(getContext(), 0), 0, DensityUtils.dp2px(getContext(), 0), 0);

        // A type other than these two values leaves the pager's current item unchanged.
        switch (this.type) {
            case "broadcast_type":
                viewPager.setCurrentItem(0);
                break;
            case "announce_type":
                viewPager.setCurrentItem(1);
                break;
        }
    }

    private void onBackClick(View view) {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    private void onDeclareClick(View view) {
        requestDeclaredBroadcast();
    }


    private void readParams() {
        // When no parameters were supplied, an empty ViewParam is created so the type read below
        // has an object to read from. An empty or null type then falls back to the broadcast tab.
        if (this.viewParam == null) {
            this.viewParam = new ViewParam();
        }
        this.type = this.viewParam.type;
        if (TextUtils.isEmpty(this.type)) {
            this.type = "broadcast_type";
        }

    }

    private ViewPagerTabs.OnPageChangeListener pageChangeListener = new ViewPagerTabs.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // onResume and onPause read selectedPage, so the lifecycle callbacks only touch the
            // broadcast presenter while its tab is the one showing.
            selectedPage = position;
            // Leaving the broadcast tab pauses its presenter. The headline view is scrolled to the
            // top and reloaded on every selection, not only the first.
            if (position == 0) {
                broadCastView.refresh();
            } else {
                broadCastView.pausePresenter();
                headlineView.scrollToTopAndRefresh();
            }

        }
    };


    /**
     * Each click cancels any pending request and starts a new one. onDetachedFromWindow cancels
     * the stored one.
     */
    public void requestDeclaredBroadcast() {
        // Unsubscribing first means only the latest click's response can open a dialog, so rapid
        // clicks do not stack several dialogs.
        if (this.subscription != null) {
            this.subscription.unsubscribe();
        }
        this.subscription = HomeContentNetManager.getInstance().requestBroadcastDeclared((response) -> showDeclaredDialog(response));
    }

    private void showDeclaredDialog(HttpResponse response) {
        // Failed responses are dropped with no dialog and no message.
        if (!response.isSuccess) {
            return;
        }

        HomeBroadcastDeclaredModel model = (HomeBroadcastDeclaredModel) response.getResultEntity();
        // The dialog needs a live Activity. If the context is not an Activity, or that Activity
        // was destroyed before the response arrived, nothing is shown.
        if (model == null || !(getContext() instanceof Activity) || ((Activity) getContext()).isDestroyed()) {
            return;
        }

        new IkAlertDialog.Builder(getContext())
                .setTitle(R.string.broadcast_dialog_title)
                .setMessage(model.data)
                .setPositiveButton(R.string.broadcast_dialog_btn, null)
                .create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPageSelected: the broadcast presenter runs only while tab 0 is selected, so
        // resuming on the headline tab leaves it paused.
        if (selectedPage == 0) {
            broadCastView.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only when tab 0 is selected matches onPageSelected, which already paused the
        // presenter when the user left that tab.
        if (selectedPage == 0) {
            broadCastView.pausePresenter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paused regardless of selectedPage, so the broadcast presenter is stopped whichever tab
        // was showing at destroy.
        broadCastView.pausePresenter();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Cancelling keeps a late response from opening a dialog on a detached view. Clearing the
        // field lets a later requestDeclaredBroadcast start without unsubscribing a stale
        // subscription.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        super.onDetachedFromWindow();
    }
}
