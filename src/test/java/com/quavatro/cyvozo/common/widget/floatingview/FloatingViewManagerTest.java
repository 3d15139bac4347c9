package com.quavatro.cyvozo.common.widget.floatingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.skin.SkinActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The room goes on in its floating window: the window sits over the screen in front and leaves it when that screen pauses. */
@RunWith(RobolectricTestRunner.class)
public class FloatingViewManagerTest {

    @After
    public void tearDown() {
        FloatingViewManager.getInstance().release();
    }

    @Test
    public void theFloatingRoomShowsOverTheResumedScreenAndLeavesItOnPause() {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        // As the room page does when the user leaves the room without quitting it.
        FloatingViewManager.getInstance().setFloatingEnabled(true);
        // (Earlier screens may have left the window hidden or paused.)
        FloatingViewManager.getInstance().setVisible(true);
        FloatingViewManager.getInstance().resume();
        ActivityController<SkinActivity> screen = Robolectric.buildActivity(SkinActivity.class).setup();

        View floating = FloatingViewManager.getInstance().getFloatingView();
        assertSame(screen.get().findViewById(android.R.id.content), floating.getParent());
        assertEquals(View.VISIBLE, floating.getVisibility());
        assertTrue(FloatingViewManager.getInstance().isShowing());

        screen.pause();
        assertNull(floating.getParent());
        assertFalse(FloatingViewManager.getInstance().isShowing());
    }
}
