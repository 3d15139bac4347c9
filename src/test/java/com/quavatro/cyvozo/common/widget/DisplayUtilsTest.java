package com.quavatro.cyvozo.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {

    @Test
    public void statusBarHeightComesFromTheSystemDimen() {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertTrue(id > 0);
        assertEquals(context.getResources().getDimensionPixelSize(id), DisplayUtils.getStatusBarHeight(context));
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, DisplayUtils.getScreenWidth(context));
    }

    @Test
    public void translucentStatusFollowsTheWindowFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(DisplayUtils.hasTranslucentStatus(activity));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        assertTrue(DisplayUtils.hasTranslucentStatus(activity));
    }
}
