/*
 * Opens UserAlbumPreviewActivity through DMGT.gotoUserAlbumPreview, with urls served by the test
 * server's resource endpoint. setUp stores a real 64x64 green PNG under "p1.png", so that photo
 * can be fetched, while "p2.png" and "gone.png" are never stored. The tests check the page
 * indicator and the download button. A good fetch adds one file to the album directory and a
 * failed one adds none; in both cases the button becomes clickable again. Native graphics mode
 * lets Bitmap encode real PNG bytes.
 */
package com.quavatro.cyvozo.business.user.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.mechanism.media.FileUtils;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Another user's album shown full screen, as the room's user card opens it (DMGT.gotoUserAlbumPreview). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserAlbumPreviewActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() {
        server.signIn(RuntimeEnvironment.getApplication(), 7621);
        // A real encoded PNG makes the served bytes a valid image, which the save path can then
        // write out.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.state().table("resource_files").put("p1.png", png.toByteArray());
    }

    private Activity open(String... urls) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens at index 0 in "type_preview" mode for user 7622, not the signed-in 7621; the
        // recorded Intent is then built into the activity.
        DMGT.gotoUserAlbumPreview(host, new ArrayList<>(Arrays.asList(urls)), 0, "type_preview", 7622);
        return Robolectric.buildActivity(UserAlbumPreviewActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().visible().get();
    }

    private String photo(String name) {
        // Builds each url on the server's own base, so a fetch looks the name up in the
        // "resource_files" table.
        return server.baseUrl() + "/api/resource/file?name=" + name;
    }

    private static int savedPictures() {
        // Counts only files whose names start with "INKE_"; a missing directory makes listFiles
        // return null, which counts as 0.
        File[] files = new File(FileUtils.getAlbumDirectory()).listFiles((dir, name) -> name.startsWith("INKE_"));
        return files == null ? 0 : files.length;
    }

    /** The counter follows the pages, and "download" saves the shown photo to the device's album. */
    @Test
    public void pagesThroughThePhotosAndSavesTheShownOne() {
        Activity activity = open(photo("p1.png"), photo("p2.png"));
        TextView indicator = activity.findViewById(R.id.tv_indicator);
        // The indicator is one-based "position/count": page 0 of 2 reads "1/2".
        assertEquals("1/2", indicator.getText().toString());
        ViewPager pager = activity.findViewById(R.id.preview_view_pager);
        pager.setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        // Returns to page 0 so download saves p1.png, the only photo the server can serve.
        pager.setCurrentItem(0);

        View download = activity.findViewById(R.id.btn_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        // The count is taken first, because the album directory may already hold files; the check
        // is for exactly one more.
        int before = savedPictures();
        Views.tap(download);
        LocalServerRule.awaitMain(() -> savedPictures() == before + 1, 10_000);
        // Also waits for the button to be clickable again, so the toast read below comes after the
        // save has finished.
        LocalServerRule.awaitMain(download::isClickable, 10_000);
        assertEquals("已保存到系统相册", // the code's own text
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }

    /** A photo that cannot be fetched is not saved; the failure is told and the button works again. */
    @Test
    public void aPhotoThatCannotBeFetchedIsNotSaved() throws Exception {
        // "gone.png" was never stored, so the fetch of this only photo fails.
        Activity activity = open(photo("gone.png"));
        int before = savedPictures();
        View download = activity.findViewById(R.id.btn_download);
        Views.tap(download);
        // The button becoming clickable again marks the end of the attempt; only then is the file
        // count compared.
        LocalServerRule.awaitMain(download::isClickable, 10_000);
        assertEquals(before, savedPictures());
        assertEquals("保存失败",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }
}
