/*
 * Hosts UserRelationshipView in a swipe-back activity and passes it the intent's "from" and "type"
 * strings in a Bundle. The swipe-back edge is widened to a fifth of the screen width. The activity
 * registers with the default EventBus in initView and unregisters in onDestroy, which also calls
 * DMGT.startIfNotAlive.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import android.content.Intent;
import android.os.Bundle;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.business.user.account.event.RelationshipTabEvent;
import com.quavatro.cyvozo.business.user.account.ui.view.UserRelationshipView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import de.greenrobot.event.EventBus;

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
public class UserRelationshipActivity extends OnePageSwipebackActivity {
    private ViewParam viewParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fifth of the screen width: a 1080 px wide screen gives a 216 px edge zone where a
        // swipe starts the back gesture.
        int actionSize = DensityUtils.getScreenWidth(this) / 5;
        getSwipeBackLayout().setEdgeSize(actionSize);
    }

    @Override
    protected void initView() {
        viewParam = new ViewParam();
        // The Bundle is always created, so the view gets extras even when the intent is null. In
        // that case the keys are simply absent.
        viewParam.extras = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            viewParam.extras.putString("from", intent.getStringExtra("from"));
            viewParam.extras.putString("type", intent.getStringExtra("type"));
        }
        showPage(UserRelationshipView.class, viewParam);
        // The isRegistered check keeps a repeated initView from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void setSwipeBackEnable(boolean enable) {
        super.setSwipeBackEnable(enable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DMGT.startIfNotAlive(this);
        // Checked first so that unregistering is skipped when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * The EventBus delivers RelationshipTabEvent posts here on the main thread; the body does
     * nothing with them.
     */
    public void onEventMainThread(RelationshipTabEvent event) {

    }
}
