/*
 * Single-page swipe-back screen that shows HomeRecentView, with custom slide animations on opening
 * and closing.
 */
package com.quavatro.cyvozo.business.main.home.ui;

import android.os.Bundle;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.main.home.ui.view.HomeRecentView;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
public class HomeRecentActivity extends OnePageSwipebackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes after super.onCreate and overrides the launch transition: nav_pop_left_in plays
        // for this screen, and empyt_anim plays for the screen underneath.
        this.overridePendingTransition(R.anim.nav_pop_left_in, R.anim.empyt_anim);
    }

    @Override
    protected void initContentView() {
        showView(HomeRecentView.class, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish(), because overridePendingTransition affects the transition
        // just started; nav_left_out slides this screen away.
        this.overridePendingTransition(R.anim.empyt_anim, R.anim.nav_left_out);
    }
}
