/*
 * Opens GuideNoticeDialogActivity, takes the dialog it shows, taps its close view and expects the
 * carrier activity to be finishing.
 */
package com.quavatro.cyvozo.business.push.guide.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The notification guide shows its dialog; "not now" closes it and the carrier activity ends with it. */
@RunWith(RobolectricTestRunner.class)
public class GuideNoticeDialogActivityTest {

    @Test
    public void dismissingTheGuideEndsTheActivity() {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        GuideNoticeDialogActivity activity = Robolectric.buildActivity(GuideNoticeDialogActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.push_guide_notice_close).performClick();
        // Runs the work the click posted, so the dismissal reaches the activity before the
        // finishing check.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
