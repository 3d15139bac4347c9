/*
 * Single-page swipe-back screen whose content is HomeSecondRecommendView; unlike
 * HomeRecentActivity, it sets no custom open or close animations.
 */
package com.quavatro.cyvozo.business.main.home.ui;

import android.os.Bundle;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.business.main.home.ui.view.HomeSecondRecommendView;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
public class HomeRecommendActivity extends OnePageSwipebackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        showView(HomeSecondRecommendView.class, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
