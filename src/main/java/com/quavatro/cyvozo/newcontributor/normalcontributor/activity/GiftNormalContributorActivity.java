/*
 * Shows one RoomGiftContributorListView full-screen as its own page, opened through start() with a
 * live model and rank type stored in the intent. initView reads the live model back and hands it
 * to showView, which builds the list view, attaches it to the container, then initialises and
 * refreshes it. The activity is registered with EventBus for its whole lifetime so that
 * ContributorState events can switch swipe-back on or off. Slide-in and slide-out animations are
 * applied on create and on finish.
 */
package com.quavatro.cyvozo.newcontributor.normalcontributor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.newcontributor.normalcontributor.view.RoomGiftContributorListView;
import com.quavatro.cyvozo.newcontributor.state.ContributorState;

import de.greenrobot.event.EventBus;

/**
 * 贡献榜独立页面
 */
@ActivityConfig(transparentStatusBar = true, lightStatusBar = true, fitsSystemWindows = true)
public class GiftNormalContributorActivity extends OnePageSwipebackActivity implements View.OnClickListener {

    public static void start(Context context, LiveModel liveModel, int rankType) {
        Intent intent = new Intent(context, GiftNormalContributorActivity.class);
        // The Parcelable cast picks the Parcelable overload of putExtra, so initView can read the
        // model back with getParcelableExtra under the same "livemodel" key.
        intent.putExtra("livemodel", (android.os.Parcelable) liveModel);
        intent.putExtra("type_rank", rankType);
        ActivityLauncher.start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        // Greenrobot EventBus throws if the same subscriber registers twice, so the check keeps a
        // second call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        LiveModel liveModel = (LiveModel) getIntent().getParcelableExtra("livemodel");
        ViewParam param = new ViewParam();
        param.data = liveModel;
        showView(RoomGiftContributorListView.class, param);
        // Swipe-back starts off; only a ContributorState event with selected set to true turns it
        // back on.
        setSwipeBackEnable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DMGT.startIfNotAlive(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void showView(Class<?> clz, ViewParam vp) {
        if (clz == null) {
            return;
        }
        // The cast expects clz to build a RoomGiftContributorListView; any other view class throws
        // ClassCastException here. currentView is assigned even when creation returns null.
        RoomGiftContributorListView v = (RoomGiftContributorListView) ViewFactory.createView(this, clz, vp);
        this.currentView = v;
        if (v == null) {
            return;
        }
        ViewGroup rootVG = findViewById(R.id.container);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the list fills the container in both
        // directions.
        rootVG.addView(v, -1, -1);
        // init runs before onRefresh so that the view is set up before its first load.
        v.init();
        v.onRefresh();

        // The back button listener is set only after a view was created, so an early return above
        // leaves back without a handler.
        findViewById(com.galleza.ssvoice.R.id.back).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    public void onClick(View view) {
        //back
        if (view.getId() == com.galleza.ssvoice.R.id.back) {
            finish();
        }
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        super.setSwipeBackEnable(enable);
    }

    /**
     * Greenrobot EventBus delivers onEventMainThread on the UI thread, which makes the swipe-back
     * change safe to apply directly.
     */
    public void onEventMainThread(ContributorState state) {
        if (state == null) {
            return;
        }
        setSwipeBackEnable(state.selected);
    }
}
