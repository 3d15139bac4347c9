/*
 * Tests the portrait preview for signed-in user 7671, built from the intent that createIntent
 * makes from a list of picture URLs. One test passes two file URLs served by the local server and
 * checks that there are two pages and that the more button shows PhotoActionChooseDialog. The
 * other test passes an empty list and checks that the preview opens with no page and is not
 * finishing.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.user.account.ui.audit.PhotoActionChooseDialog;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The portrait preview, opened by its own intent (UserPortraitPreviewActivity.createIntent; no
 * screen of the build starts it), with pictures the replacement server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPortraitPreviewActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() {
        server.signIn(RuntimeEnvironment.getApplication(), 7671);
    }

    /**
     * The URLs are passed as an ArrayList, the type createIntent takes.
     */
    private Activity open(ArrayList<String> urls) {
        return Robolectric.buildActivity(UserPortraitPreviewActivity.class,
                UserPortraitPreviewActivity.createIntent(RuntimeEnvironment.getApplication(), urls)).setup().visible().get();
    }

    /** Each picture is a page; the more button offers the photo choice. */
    @Test
    public void showsEachPictureAndOffersThePhotoChoice() {
        // Names appended to the server's file endpoint give two distinct picture URLs, a.png and
        // b.png.
        String files = server.baseUrl() + "/api/resource/file?name=";
        Activity preview = open(new ArrayList<>(Arrays.asList(files + "a.png", files + "b.png")));
        ViewPager pager = preview.findViewById(R.id.preview_view_pager);
        // The adapter has one page per URL, so two URLs give a count of 2.
        assertEquals(2, pager.getAdapter().getCount());

        preview.findViewById(R.id.btn_more).performClick();

        // The click shows the dialog at once, so the latest dialog is read without waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PhotoActionChooseDialog);
        assertTrue(dialog.isShowing());
    }

    /** Opened without pictures, the preview stays open with no page. */
    @Test
    public void withoutPicturesThereIsNoPage() {
        Activity preview = open(new ArrayList<>());
        ViewPager pager = preview.findViewById(R.id.preview_view_pager);
        // An empty list yields an adapter with count 0, not a missing adapter.
        assertEquals(0, pager.getAdapter().getCount());
        // The preview must not close itself when it has no pictures.
        assertEquals(false, preview.isFinishing());
    }
}
