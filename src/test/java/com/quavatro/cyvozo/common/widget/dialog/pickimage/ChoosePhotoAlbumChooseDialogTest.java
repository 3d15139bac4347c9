/*
 * Builds the album-choice dialog over two albums, with the first marked selected, and checks that
 * its list shows both with each row's name bound. It then taps the second row and checks three
 * things: the listener gets that same album object, the selected flag moves from the first album
 * to the second, and the dialog closes.
 */
package com.quavatro.cyvozo.common.widget.dialog.pickimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.PhotoAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChoosePhotoAlbumChooseDialogTest {

    @Test
    public void listsTheAlbumsAndHandsOverTheTappedOne() {
        stub.fresco.FrescoHost.initialize(RuntimeEnvironment.getApplication()); // the cells show covers with Fresco
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<PhotoAlbum> albums = new ArrayList<>();
        albums.add(new PhotoAlbum("All photos"));
        albums.add(new PhotoAlbum("Camera"));
        // Starting with the first album selected lets the test see that choosing another album
        // clears the old flag.
        albums.get(0).selected = true;
        List<PhotoAlbum> chosen = new ArrayList<>();

        ChoosePhotoAlbumChooseDialog dialog = new ChoosePhotoAlbumChooseDialog(activity, albums);
        dialog.setOnPhotoAlbumChosenListener(chosen::add);
        dialog.show();

        ListView list = (ListView) dialog.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // getView builds a fresh row for position 1 outside any layout pass; the same row object
        // is then handed to performItemClick.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.txt_album_name)).getText().toString());

        list.performItemClick(row, 1, 1);

        assertEquals(1, chosen.size());
        // assertSame requires the listener to receive the list's own instance rather than an equal
        // one.
        assertSame(albums.get(1), chosen.get(0));
        assertTrue(albums.get(1).selected);
        assertFalse(albums.get(0).selected);
        assertFalse(dialog.isShowing());
    }
}
