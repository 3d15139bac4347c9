/*
 * Drives the album edit sheet that UserAlbumActivity shows in edit mode. The device gallery is
 * replaced by Robolectric content providers registered under MediaStore.AUTHORITY: Gallery serves
 * one row pointing at a real 300x300 PNG written in setUp, and DeniedGallery throws on every
 * query. The first test picks that picture through PickLocalImageDialog and confirms the crop. It
 * then checks that the server's album entry at the shown index becomes an uploaded file with state
 * 0. The second test checks that a refused query still dismisses the picker's LoadingDialog.
 */
package com.quavatro.cyvozo.business.user.album.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.business.user.album.UserAlbumActivity;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.MediaStoreRows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The album's edit sheet, as the full-screen album editor shows it for the user's own photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumEditDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Static because Robolectric creates the Gallery provider from its class, so the provider can
     * reach the file only through a static field; setUp sets it before the provider is built.
     */
    private static File galleryPhoto;

    /** The device's gallery: one picture in the "Camera" bucket. */
    public static class Gallery extends MediaStoreRows {
        /**
         * The projection is ignored: the cursor always has these four columns, whatever the caller
         * asks for.
         */
        @Override protected MatrixCursor rows(String[] projection) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            // A single row (path, id "1", bucket id "10", bucket "Camera"), so the picker's grid
            // should hold exactly one item.
            cursor.addRow(new Object[]{galleryPhoto.getPath(), "1", "10", "Camera"});
            return cursor;
        }
    }

    /** The device's gallery while the app may not read it: the media store refuses the query. */
    public static class DeniedGallery extends MediaStoreRows {
        @Override protected MatrixCursor rows(String[] projection) {
            // Thrown for every query, so any read of the gallery through this provider fails.
            throw new SecurityException("Permission Denial: reading MediaProvider requires READ_EXTERNAL_STORAGE");
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, 7611);
        // The file lives in the app's cache directory, so the path in the cursor row points at a
        // real image.
        galleryPhoto = new File(app.getCacheDir(), "gallery.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Try-with-resources closes the stream, so the file is fully written before any query can
        // read it.
        try (FileOutputStream out = new FileOutputStream(galleryPhoto)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registering under MediaStore.AUTHORITY makes the app's media queries reach Gallery.rows
        // above.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
    }

    /** "Photo album", a gallery picture and the crop put the picture in place of the shown photo. */
    @Test
    public void aGalleryPictureReplacesTheShownPhoto() throws Exception {
        String first = "http://127.0.0.1/a.jpg";
        String second = "http://127.0.0.1/b.jpg";
        server.state().table("albums").put("7611", new JSONArray()
                .put(new JSONObject().put("pic", first).put("state", 1))
                .put(new JSONObject().put("pic", second).put("state", 1)));
        // Opens on index 1 (the second photo) of the signed-in user 7611's own album.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAlbumActivity.class)
                .putStringArrayListExtra("img_urls", new ArrayList<>(Arrays.asList(first, second)))
                .putExtra("img_index", 1).putExtra("user_id", 7611).putExtra("img_type", "type_edit");
        Robolectric.buildActivity(UserAlbumActivity.class, intent).setup().visible();

        Dialog sheet = ShadowDialog.getLatestDialog();
        // An AlbumEditDialog here confirms the editor offered the own-photo sheet.
        assertTrue(sheet instanceof AlbumEditDialog);
        sheet.findViewById(R.id.btn_photoalbum).performClick();

        // The picker fills its grid after opening, so the wait is for the picker to be the latest
        // dialog and for its grid to hold the one gallery row.
        LocalServerRule.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof PickLocalImageDialog
                && ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid)).getAdapter().getCount() == 1, 10_000);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
        // Builds the row view for position 0 and clicks it as if the user tapped the picture.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Runs pending main-thread work so the crop dialog is showing before crop_ok is looked up
        // on the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.crop_ok).performClick();

        // Waits for index 1 to stop holding the old url, rather than for a count, since a
        // replacement keeps the album at two entries.
        LocalServerRule.awaitMain(() -> !second.equals(pic(1)), 10_000);
        assertEquals(first, pic(0));
        assertTrue(pic(1).contains("/files/")); // the uploaded crop, under review
        // The replaced entry carries state 0, the same state AlbumPresenterTest expects in one's
        // own album alongside passed photos.
        assertEquals(0, ((JSONArray) server.state().table("albums").get("7611")).optJSONObject(1).optInt("state"));
    }

    /** With the gallery refused, "Photo album" opens the picker and its loading spinner goes away. */
    @Test
    public void aRefusedGalleryEndsThePickersSpinner() throws Exception {
        // Registered after setUp's Gallery under the same authority, replacing it for this test.
        Robolectric.buildContentProvider(DeniedGallery.class).create(MediaStore.AUTHORITY);
        String photo = "http://127.0.0.1/a.jpg";
        server.state().table("albums").put("7611", new JSONArray().put(new JSONObject().put("pic", photo).put("state", 1)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAlbumActivity.class)
                .putStringArrayListExtra("img_urls", new ArrayList<>(Arrays.asList(photo)))
                .putExtra("img_index", 0).putExtra("user_id", 7611).putExtra("img_type", "type_edit");
        Robolectric.buildActivity(UserAlbumActivity.class, intent).setup().visible();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photoalbum).performClick();

        // Taken right after the click; get() fails the test if no LoadingDialog was shown at all.
        Dialog spinner = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingDialog).findFirst().get();
        LocalServerRule.awaitMain(() -> !spinner.isShowing(), 10_000);
        assertFalse(spinner.isShowing());
    }

    private String pic(int index) {
        // Reads the "pic" field of the entry at index in the server's album for 7611.
        return ((JSONArray) server.state().table("albums").get("7611")).optJSONObject(index).optString("pic");
    }
}
