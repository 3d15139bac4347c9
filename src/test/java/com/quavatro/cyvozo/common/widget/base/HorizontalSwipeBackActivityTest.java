/*
 * Checks through Robolectric's shadow activity that a bare HorizontalSwipeBackActivity, once set
 * up, has queued the right-slide enter animation, and that finishing it queues the right-slide
 * exit animation.
 */
package com.quavatro.cyvozo.common.widget.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quavatro.cyvozo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A screen built on HorizontalSwipeBackActivity slides in from the right and leaves to the right. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalSwipeBackActivityTest {

    @Test
    public void slidesInAndOutOnTheRight() {
        // setup() runs create, start and resume, so a pending transition set while the activity
        // starts is already recorded on the shadow when the first assertion reads it.
        HorizontalSwipeBackActivity activity = Robolectric.buildActivity(HorizontalSwipeBackActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(R.anim.slide_right_in, shadow.getPendingTransitionEnterAnimationResourceId());

        activity.finish();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_right_out, shadow.getPendingTransitionExitAnimationResourceId());
    }
}
