/*
 * Checks LocalMusicActivity against a fake MediaStore provider. PhoneMusic serves two fixed song
 * rows. Picking one sends event 3009 carrying an AccoModel through EventCenter and finishes the
 * screen. Without a registered provider the empty text is shown and back finishes.
 */
package com.quavatro.cyvozo.business.audio.playlist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.entity.acco.AccoModel;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageHandler;
import com.quavatro.cyvozo.testsupport.MediaStoreRows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local music screen lists the phone's songs; a tapped song is announced as added music (3009)
 * and the screen closes. With no music store it shows its empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicActivityTest {

    /**
     * Also used by the playlist dialog test, which registers it and creates BLUE_NIGHT's file.
     */
    public static class PhoneMusic extends MediaStoreRows {
        /** The file of the song "Blue Night". */
        public static final File BLUE_NIGHT = new File(System.getProperty("java.io.tmpdir"), "blue-night.mp3");

        @Override
        protected MatrixCursor rows(String[] projection) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Values are placed by position, so they must follow the column order of the
            // projection the screen asks for; MatrixCursor rejects a row whose length differs from
            // the column count.
            cursor.addRow(new Object[]{7, "Blue Night", "Lin", 185000L, BLUE_NIGHT.getPath()});
            cursor.addRow(new Object[]{9, "Rain", "Mo", 200000L, "/sdcard/Music/rain.mp3"});
            return cursor;
        }
    }

    @Before
    public void setUp() {
        AppContextProvider.init(RuntimeEnvironment.getApplication()); // as the Application does at start
    }

    @Test
    public void listsPhoneSongsAndAnnouncesThePickedOne() {
        // Only this test registers the provider; the empty-list test relies on none being
        // registered.
        Robolectric.setupContentProvider(PhoneMusic.class, MediaStore.AUTHORITY);
        final List<AccoModel> added = new ArrayList<>();
        MessageHandler handler = (what, arg1, arg2, obj) -> added.add((AccoModel) obj);
        // EventCenter is a shared singleton, so the handler is removed in the finally block to
        // keep it from receiving events in later tests.
        EventCenter.ins().register(3009, handler);
        try {
            LocalMusicActivity activity = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.local_music_list);
            // Lays out the list so its first row view exists for reading and clicking.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            assertEquals(2, list.getAdapter().getItemCount());
            View first = list.getChildAt(0);
            assertEquals("Blue Night", ((TextView) first.findViewById(R.id.local_music_name)).getText().toString());

            first.performClick();

            assertEquals(1, added.size());
            // Track id 7 and singer "Lin" come from the first cursor row, which shows the
            // AccoModel is built from the tapped row.
            assertEquals(7, added.get(0).track.id);
            assertEquals("Lin", added.get(0).track.singer.name);
            assertTrue(activity.isFinishing());
        } finally {
            EventCenter.ins().unregister(3009, handler);
        }
    }

    @Test
    public void showsEmptyTextWithoutMusic() {
        // With no provider for the MediaStore authority the screen has no songs and makes its
        // empty view visible.
        LocalMusicActivity activity = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.local_music_empty).getVisibility());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
