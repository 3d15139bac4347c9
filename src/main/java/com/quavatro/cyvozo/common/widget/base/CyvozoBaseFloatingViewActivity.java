package com.quavatro.cyvozo.common.widget.base;

import com.galleza.common.ui.app.IkCompatActivity;
import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.common.widget.floatingview.FloatingViewManager;

/**
 * The root of the app's screens (CyvoZoBaseActivity builds on it): an {@link IkCompatActivity}, which
 * sets up its window as the screen's {@link ActivityConfig} asks, and over which the room's
 * floating window is shown while the room goes on in it.
 */
public class CyvozoBaseFloatingViewActivity extends IkCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        FloatingViewManager.getInstance().attach(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FloatingViewManager.getInstance().detach(this);
    }

    /** Shows the room's floating window over this screen. */
    public void showFloatingView() {
        FloatingViewManager.getInstance().setVisible(true);
        FloatingViewManager.getInstance().attach(this);
    }

    /** Takes the room's floating window off this screen. */
    public void hideFloatingView() {
        FloatingViewManager.getInstance().detach(this);
    }
}
