/*
 * Opens room 510's playlist dialog through the shared room-entry helper, the oper bar's music
 * button and the music panel's playlist entry, polling at each step. One test seeds
 * PlaylistManager with an item whose file exists and checks the dialog lists it. The other
 * registers a fake MediaStore provider and a known media file, then walks through the add button
 * and LocalMusicActivity. Finally it plays the added row and checks the data source of the last
 * MediaPlayer created.
 */
package com.quavatro.cyvozo.business.audio.playlist.ui;

import static com.quavatro.cyvozo.testsupport.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomSeatsTest;
import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistManager;
import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistItem;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The oper bar's music button opens the music panel, whose playlist entry shows the room's playlist with its songs; a song from the phone plays. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomPlaylistDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** Enters room 510 and opens its playlist through the oper bar's music button and the panel's playlist entry. */
    private AudioRoomPlaylistDialog openPlaylist() throws Exception {
        Activity room = AudioRoomSeatsTest.enterClubRoom(server, 200);
        View root = room.getWindow().getDecorView();
        // Retries until the playlist entry exists; each retry first advances the main looper's
        // clock by 600 ms and runs what falls due, then taps the music button again.
        LocalServerRule.awaitMain(() -> {
            ImageView music = find(root, ImageView.class, R.id.img_audio_music);
            // Taps only while the entry is absent, so a panel that is already open is not toggled
            // shut by another tap.
            if (music != null && find(root, View.class, R.id.music_oper_playlist) == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                Views.tap(music);
            }
            return find(root, View.class, R.id.music_oper_playlist) != null;
        }, 10_000);
        Views.tap(find(root, View.class, R.id.music_oper_playlist));

        AudioRoomPlaylistDialog[] playlist = new AudioRoomPlaylistDialog[1];
        LocalServerRule.awaitMain(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AudioRoomPlaylistDialog && dialog.isShowing()) {
                    playlist[0] = (AudioRoomPlaylistDialog) dialog;
                }
            }
            return playlist[0] != null;
        }, 10_000);
        return playlist[0];
    }

    @Test
    public void theMusicPanelsPlaylistEntryShowsThePlaylistsSongs() throws Exception {
        // A real temporary file, since items whose file is missing can be dropped from the
        // playlist.
        File song = File.createTempFile("acco", ".m4a");
        PlaylistItem item = new PlaylistItem();
        item.trackId = "7";
        item.name = "Blue Night";
        item.type = 1;
        item.url = song.getPath();
        PlaylistManager.getInstance().addItem(item).toBlocking().single();

        AudioRoomPlaylistDialog playlist = openPlaylist();
        LocalServerRule.awaitMain(() -> Views.shows(playlist.findViewById(R.id.playlist), "Blue Night"), 10_000);
        assertTrue(playlist.isShowing());
    }

    /** The playlist's add button picks a song from the phone; played, the player is handed its file. */
    @Test
    public void aSongAddedFromThePhonePlaysItsFile() throws Exception {
        File song = LocalMusicActivityTest.PhoneMusic.BLUE_NIGHT;
        // The picked song's file must exist on disk; deleteOnExit removes it when the JVM ends.
        song.createNewFile();
        song.deleteOnExit();
        // Registers the fake rows under the MediaStore authority, so LocalMusicActivity's query
        // returns Blue Night first and Rain second.
        Robolectric.setupContentProvider(LocalMusicActivityTest.PhoneMusic.class, MediaStore.AUTHORITY);
        // Gives the shadow player media info for this data source, 185000 ms long, so playing the
        // file can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(185000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created from now on; the last one is checked at
        // the end.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AudioRoomPlaylistDialog playlist = openPlaylist();

        Views.tap(playlist.findViewById(R.id.playlist_add_btn));
        // Robolectric records started activities instead of running them, so the test takes the
        // intent and builds LocalMusicActivity from it itself.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocalMusicActivity.class.getName(), pick.getComponent().getClassName());
        LocalMusicActivity phone = Robolectric.buildActivity(LocalMusicActivity.class, pick).setup().get();
        RecyclerView songs = phone.findViewById(R.id.local_music_list);
        // Measuring and laying out with a 1080 by 1920 box makes the RecyclerView create its rows;
        // without it getChildAt(0) would be null.
        songs.measure(0, 0);
        songs.layout(0, 0, 1080, 1920);
        Views.tap(songs.getChildAt(0));

        View[] row = new View[1];
        LocalServerRule.awaitMain(() -> (row[0] = Views.withText(playlist.findViewById(R.id.playlist), "Blue Night")) != null, 10_000);
        // The row that plays is the parent of the view showing the song's name, so the parent is
        // tapped rather than the text.
        Views.tap(((View) row[0].getParent()));
        assertEquals(DataSource.toDataSource(song.getPath()), players.get(players.size() - 1).getDataSource());
    }
}
