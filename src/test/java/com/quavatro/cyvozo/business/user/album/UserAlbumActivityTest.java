/*
 * Opens UserAlbumActivity in edit mode ("type_edit") for the signed-in user 7601 through
 * openEditor, which packs the photo urls and a start index into the intent. The first test deletes
 * the shown photo through the edit sheet, then checks both the pager and the server's "albums"
 * table. The second sends the activity an event carrying a path to a missing file and checks the
 * toast it shows.
 */
package com.quavatro.cyvozo.business.user.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The full-screen album editor, opened in edit mode on one of the user's photos. */
@RunWith(RobolectricTestRunner.class)
public class UserAlbumActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() {
        server.signIn(RuntimeEnvironment.getApplication(), 7601);
    }

    /**
     * The user_id extra is the signed-in 7601, so the editor treats the album as the user's own.
     */
    private Activity openEditor(ArrayList<String> urls, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAlbumActivity.class)
                .putStringArrayListExtra("img_urls", urls).putExtra("img_index", index)
                .putExtra("user_id", 7601).putExtra("img_type", "type_edit");
        return Robolectric.buildActivity(UserAlbumActivity.class, intent).setup().visible().get();
    }

    @Test
    public void deletingTheShownPhotoTakesItOutOfTheAlbum() throws Exception {
        String first = "http://127.0.0.1/a.jpg";
        String second = "http://127.0.0.1/b.jpg";
        server.state().table("albums").put("7601", new JSONArray()
                .put(new JSONObject().put("pic", first).put("state", 1))
                .put(new JSONObject().put("pic", second).put("state", 1)));
        // Index 1 opens on the second photo, so deleting the shown photo should leave only the
        // first.
        Activity activity = openEditor(new ArrayList<>(Arrays.asList(first, second)), 1);

        // In edit mode the sheet is already showing once the activity is visible; the test picks
        // it up as the latest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btn_del).performClick();

        ViewPager pager = activity.findViewById(R.id.photo_pager_frg_vp);
        // The pager drops the page at once, while the server's table is waited on separately
        // below.
        assertEquals(1, pager.getAdapter().getCount());
        LocalServerRule.awaitMain(() -> ((JSONArray) server.state().table("albums").get("7601")).length() == 1, 10_000);
        // The entry left is the first photo, which shows the removed one was the photo on screen.
        assertEquals(first, ((JSONArray) server.state().table("albums").get("7601")).getJSONObject(0).getString("pic"));
    }

    @Test
    public void aCroppedPhotoWhoseFileIsGoneIsNotUploaded() throws Exception {
        openEditor(new ArrayList<>(Arrays.asList("http://127.0.0.1/a.jpg")), 0);
        // The event's last argument is a path to no file; the test expects a toast, not an upload.
        EventCenter.getInstance().dispatch(2101, 13, 0, "/no/such/file.jpg");
        LocalServerRule.awaitMain(() -> ShadowToast.getLatestToast() != null, 10_000);
        Toast toast = ShadowToast.getLatestToast();
        // The text is read through the toast view's R.id.message, so the toast must use a layout
        // containing that id.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.userhome_pic_noexsists),
                ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
    }
}
