/*
 * Drives CommonShowActivity, an image preview opened with a CommonShowParam under the extra
 * "data", over items placed in the GallerySelectionManager singleton. Each test seeds the items,
 * builds the param with the start index and the number of images already picked, starts the
 * activity, and taps the position marker. The first test follows the pick to the complete button
 * and back to the caller as a result. The second checks that a pick beyond nine is refused.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.ui.bean.CommonShowParam;
import com.quavatro.cyvozo.common.widget.gallery.GalleryMediaItem;
import com.quavatro.cyvozo.common.widget.gallery.GallerySelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonShowActivityTest {

    @Before
    public void setUp() {
        // Image loading, string resources and the app context are set up before any activity
        // inflates views that use them.
        stub.fresco.FrescoHost.initialize(RuntimeEnvironment.getApplication());
        ResourceUtils.init(RuntimeEnvironment.getApplication()); // as the Application does at start
        com.quavatro.cyvozo.base.ui.AppContextProvider.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The selection singleton outlives each test, so its items are cleared to keep them out of
        // the next test.
        GallerySelectionManager.getInstance().clear();
    }

    private static GalleryMediaItem image(String path) {
        GalleryMediaItem item = new GalleryMediaItem(1);
        item.picUrl = path;
        return item;
    }

    /** The gallery's preview of two images on the second one: picking it and completing returns it with 101. */
    @Test
    public void galleryPreviewPicksTheShownImage() {
        List<GalleryMediaItem> items = new ArrayList<>();
        items.add(image("/sdcard/DCIM/a.jpg"));
        items.add(image("/sdcard/DCIM/b.jpg"));
        GallerySelectionManager.getInstance().setItems(items);
        CommonShowParam param = new CommonShowParam();
        // "from_choice" is the picking mode; the test checks that it shows the bottom bar holding
        // the complete button.
        param.from = "from_choice";
        // Index 1 opens the pager on b.jpg, the second of the two items.
        param.selectedIndex = 1;
        // No images were picked before the preview, so one pick stays within the limit.
        param.preselectedCount = 0;
        param.selectedList = new ArrayList<>();

        // As DMGT.startGalleryPreview opens it (DMGT waits for the start's cycle).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonShowActivity.class);
        intent.putExtra("data", param);
        CommonShowActivity activity = Robolectric.buildActivity(CommonShowActivity.class, intent).setup().visible().get();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_bottom).getVisibility());
        TextView complete = activity.findViewById(R.id.txt_complete);
        // Complete is disabled while nothing is picked.
        assertEquals(false, complete.isEnabled());

        activity.findViewById(R.id.position).performClick();
        // After the tap the marker shows the pick's number, here 1 for the first picked image.
        assertEquals("1", ((TextView) activity.findViewById(R.id.position)).getText().toString());
        assertTrue(complete.isEnabled());

        complete.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Completing returns result code 101 with the picked items in the extra "select_data",
        // then finishes the activity.
        assertEquals(101, shadow.getResultCode());
        CommonShowParam result = shadow.getResultIntent().getParcelableExtra("select_data");
        assertEquals(1, result.selectedList.size());
        assertEquals("/sdcard/DCIM/b.jpg", result.selectedList.get(0).picUrl);
        assertTrue(activity.isFinishing());
    }

    /** Nine images already picked in the composer: a tenth pick from the preview is refused with a toast. */
    @Test
    public void aTenthImageIsNotPicked() {
        List<GalleryMediaItem> items = new ArrayList<>();
        items.add(image("/sdcard/DCIM/c.jpg"));
        GallerySelectionManager.getInstance().setItems(items);
        CommonShowParam param = new CommonShowParam();
        param.from = "from_choice";
        param.selectedIndex = 0;
        // Nine images are already picked, so one more would make ten, past the limit the toast
        // states.
        param.preselectedCount = 9;
        param.selectedList = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonShowActivity.class);
        intent.putExtra("data", param);
        CommonShowActivity activity = Robolectric.buildActivity(CommonShowActivity.class, intent).setup().visible().get();

        activity.findViewById(R.id.position).performClick();
        // The toast is posted to the main looper, so the looper is drained before the latest toast
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertEquals("最多选择9张图片", ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        // The refused pick leaves nothing selected, so complete stays disabled.
        assertEquals(false, activity.findViewById(R.id.txt_complete).isEnabled());
    }
}
