/*
 * Backs the media store authority with a fake provider that returns two image rows, then opens
 * GalleryActivity with videos turned off. It waits for the grid to load both rows, selects one and
 * presses Complete. The result must carry code 101 and a CommonShowParam under "select_data" that
 * names the picked photo's path. The Complete button must start disabled and turn on once a photo
 * is selected.
 */
package com.quavatro.cyvozo.common.widget.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.room.ui.bean.CommonShowParam;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.MediaStoreRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The picker lists the device's images, newest first; picking one and Complete hands it back (result 101). */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** The device's media store with two photos. */
    public static class Photos extends MediaStoreRows {
        @Override
        protected MatrixCursor rows(String[] projection) {
            // MatrixCursor.addRow rejects a row whose length differs from the projection's, so the
            // activity's query has to ask for five columns, which these values fill in order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The row with the larger date value is listed first, matching a newest-first listing.
            cursor.addRow(new Object[]{2, "/sdcard/DCIM/beach.jpg", 640, 480, "1700000200"});
            cursor.addRow(new Object[]{1, "/sdcard/DCIM/cat.jpg", 480, 640, "1700000100"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    @Test
    public void pickingAPhotoHandsItBack() {
        stub.fresco.FrescoHost.initialize(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("extra.show.video", false);
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup().visible();
        GalleryActivity gallery = controller.get();
        RecyclerView grid = gallery.findViewById(R.id.recycle_view);
        // Loading happens asynchronously, so the main thread is polled for up to 5000 ms until
        // both rows have reached the adapter.
        LocalServerRule.awaitMain(() -> grid.getAdapter().getItemCount() == 2, 5000);
        // Without an explicit measure and layout the RecyclerView creates no child views, and
        // getChildAt would return null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);

        TextView complete = gallery.findViewById(R.id.tv_complete);
        assertFalse(complete.isEnabled());
        // Child 1 is the second row, the cat photo, whose path the result check then expects.
        grid.getChildAt(1).findViewById(R.id.select_frame).performClick();
        assertTrue(complete.isEnabled());
        complete.performClick();

        ShadowActivity shadow = shadowOf(gallery);
        assertTrue(gallery.isFinishing());
        assertEquals(101, shadow.getResultCode());
        CommonShowParam picked = shadow.getResultIntent().getParcelableExtra("select_data");
        assertEquals(1, picked.selectedList.size());
        assertEquals("/sdcard/DCIM/cat.jpg", picked.selectedList.get(0).picUrl);
    }
}
