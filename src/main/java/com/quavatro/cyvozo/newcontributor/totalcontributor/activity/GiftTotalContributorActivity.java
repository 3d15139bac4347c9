/*
 * Hosts a single contributor board of list type 4 for one user as a full-screen swipe-back page.
 * initView reads the user, user id and source from the launching intent, wraps the user as the
 * creator of a new LiveModel and hands it to showPageView, which builds, attaches and refreshes
 * the board. The activity listens on the default EventBus from onCreate until onDestroy: a
 * ContributorMarker event closes it and a ContributorState event toggles swipe-back. Slide
 * animations are applied on entry and in finish.
 */
package com.quavatro.cyvozo.newcontributor.totalcontributor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.LaunchState;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.log.StartupTrackers;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.newcontributor.normalcontributor.view.GiftNormalContributorView;
import com.quavatro.cyvozo.newcontributor.state.ContributorMarker;
import com.quavatro.cyvozo.newcontributor.state.ContributorState;

import com.galleza.common.ui.app.annotation.ActivityConfig;

import de.greenrobot.event.EventBus;

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
public class GiftTotalContributorActivity extends OnePageSwipebackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides in from the right on entry; finish applies the matching slide-out.
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);

        // Registration is needed for the onEventMainThread handlers, and the check avoids
        // registering this instance twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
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
    protected void showPageView(Class<?> viewCls, ViewParam param) {
        if (viewCls == null) return;
        // The class argument is used only for the null check; the page is always a type 4
        // GiftNormalContributorView.
        GiftNormalContributorView pageView = new GiftNormalContributorView(this, 4);
        this.currentView = pageView;
        pageView.setViewParam(param);
        pageView.setFrom(param.soucreFrom);
        pageView.onViewCreated();
        ViewGroup root = findViewById(R.id.container);
        // Both -1 values equal ViewGroup.LayoutParams.MATCH_PARENT, so the board fills the
        // container.
        root.addView(pageView, -1, -1);
        // Refresh runs after onViewCreated and after the view is attached, so it loads into a
        // set-up view.
        pageView.refresh();

        findViewById(com.galleza.ssvoice.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    protected void initView() {
        // A missing "userid" extra yields 0, not -1.
        final int uid = getIntent().getIntExtra("userid", 0);
        final String from = getIntent().getStringExtra("from");
        UserModel userModel = getIntent().getParcelableExtra(UserModel.class.getName());

        // With no "userid" extra, uid is 0, which passes the -1 test, so the startup track is sent
        // whenever privacy has not been agreed.
        if (uid != -1 && !LaunchState.privacyAgreed.get()) {
            StartupTrackers.sendStartupTrack(2);
        }

        ViewParam param = new ViewParam();
        Bundle bundle = new Bundle();
        bundle.putParcelable(UserModel.class.getName(), userModel);
        // The board reads its owner from LiveModel.creator, so the intent's user is wrapped in an
        // otherwise empty LiveModel.
        com.quavatro.cyvozo.common.plugin.model.LiveModel live = new com.quavatro.cyvozo.common.plugin.model.LiveModel();
        live.creator = userModel;
        param.data = live; // the board view reads a LiveModel (its creator's board)
        param.soucreFrom = from;
        param.extras = bundle;
        showPageView(GiftNormalContributorView.class, param);

        // Swipe-back stays off until a ContributorState event turns it on.
        setSwipeBackEnable(false);

    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        super.setSwipeBackEnable(enable);
    }

    /**
     * Any ContributorMarker event closes the page, whatever its contents.
     */
    public void onEventMainThread(ContributorMarker marker) {
        finish();
    }

    public void onEventMainThread(ContributorState state) {
        if (state == null) {
            return;
        }
        // A null state is ignored; otherwise swipe-back follows the state's selected flag.
        setSwipeBackEnable(state.selected);
    }
}
