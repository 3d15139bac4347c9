/*
 * Writes a solid red PNG of 400 by 200 to the cache and opens the crop dialog on it through
 * ImageDialogHelper for slot type 13. It then presses the confirm button and checks what listeners
 * of EventCenter message 2101 receive: one object, a path to a 200 by 200 image that is still red
 * at its middle. The handler is registered before the dialog opens and removed right after the
 * click, so only messages from this crop are collected. Native graphics mode makes the bitmaps
 * really encode and decode.
 */
package com.quavatro.cyvozo.common.widget.dialog.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.widget.dialog.ImageDialogHelper;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropUriDataDialogTest {

    @Test
    public void cropsTheFramedSquareForTheAlbum() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picked = new File(activity.getCacheDir(), "picked.png");
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(picked)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        List<Object> paths = new ArrayList<>();
        // Collects each message's obj; the test later casts the first one to a String and reads it
        // as a file path.
        MessageHandler albumUpload = (what, arg1, arg2, obj) -> paths.add(obj);
        EventCenter.getInstance().register(2101, albumUpload);

        // As the picker opens it: the album's first photo slot (type 13).
        ImageDialogHelper.showCropDialog(activity, picked, 13);
        // The dialog appears through the main looper, so the looper is idled before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CropUriDataDialog);
        dialog.findViewById(R.id.crop_ok).performClick();
        EventCenter.getInstance().unregister(2101, albumUpload);

        assertEquals(1, paths.size());
        Bitmap cropped;
        try (FileInputStream in = new FileInputStream((String) paths.get(0))) {
            cropped = BitmapFactory.decodeStream(in);
        }
        assertEquals(200, cropped.getWidth()); // the whole height of the picture, square
        assertEquals(200, cropped.getHeight());
        // The red channel must lie within 2 of 255, which leaves room for small encoding changes
        // at the sampled centre pixel.
        assertTrue(Math.abs(Color.red(cropped.getPixel(100, 100)) - 255) < 3);
        assertFalse(dialog.isShowing());
    }
}
