/*
 * Drives a OnePageSwipebackActivity subclass through Robolectric. It checks that the page it shows
 * receives its ViewParam, sits as the container's first child, and counts each resume and pause
 * the activity forwards. It then broadcasts message 3023 on the EventCenter and, once the main
 * looper drains, expects the activity to be finishing. CountingPage records what the activity
 * forwards, and PageActivity supplies that page from initView.
 */
package com.quavatro.cyvozo.common.widget.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.mechanism.event.EventCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A one-page screen shows its page with the parameters, forwards the screen's resume and pause to
 * it, and closes on the app-exit message (3023) that CyvoZoBaseActivity listens to.
 */
@RunWith(RobolectricTestRunner.class)
public class OnePageSwipebackActivityTest {

    /**
     * Page that only records things: the param data it was built with and how many resumes and
     * pauses reached it, so the counts can be compared with the controller's lifecycle steps.
     */
    public static class CountingPage extends CyvoZoBaseView {
        String createdWith;
        int resumes;
        int pauses;

        public CountingPage(Context context) {
            super(context);
        }

        @Override
        public void initView() {
            // The cast assumes the data is a String; PageActivity sets it to "room-42", which is
            // what the test compares against.
            createdWith = (String) getViewParam().data;
        }

        @Override
        public void onViewResume() {
            resumes++;
        }

        @Override
        public void onViewPause() {
            pauses++;
        }
    }

    public static class PageActivity extends OnePageSwipebackActivity {
        @Override
        protected void initView() {
            ViewParam param = new ViewParam();
            param.data = "room-42";
            // The page is shown from initView, so it exists before the first resume, which is why
            // one resume is already counted right after setup.
            showView(CountingPage.class, param);
        }
    }

    @Test
    public void showsPageForwardsLifecycleAndClosesOnExitMessage() {
        ActivityController<PageActivity> controller =
                Robolectric.buildActivity(PageActivity.class).setup();
        PageActivity activity = controller.get();

        CountingPage page = (CountingPage) activity.getCurrentView();
        ViewGroup container = activity.findViewById(R.id.container);
        assertSame(page, container.getChildAt(0));
        assertEquals("room-42", page.createdWith);
        assertEquals(1, page.resumes);

        controller.pause();
        assertEquals(1, page.pauses);
        controller.resume();
        assertEquals(2, page.resumes);

        assertFalse(activity.isFinishing());
        EventCenter.getInstance().sendMessage(3023, 0, 0, null);
        // The exit message takes effect through the main looper, so the activity is expected to be
        // finishing only after the looper is idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
