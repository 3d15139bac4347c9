package com.quavatro.cyvozo.business.main.home.ui;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.business.main.home.ui.view.HomeSecondBroadView;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;

/**
 * The broadcast and headline walls (HomeSecondBroadView), opened from the home bulletin board.
 */
@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
public class HomeBroadCastActivity extends OnePageSwipebackActivity {

    @Override
    protected void initContentView() {
        // No arguments: the view opens on the broadcast wall.
        showView(HomeSecondBroadView.class, null);
    }
}
