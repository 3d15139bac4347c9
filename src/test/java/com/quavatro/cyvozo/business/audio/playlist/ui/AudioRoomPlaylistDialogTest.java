package com.quavatro.cyvozo.business.audio.playlist.ui;

import static com.quavatro.cyvozo.testsupport.Views.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomSeatsTest;
import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistManager;
import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistItem;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The oper bar's music button opens the music panel, whose playlist entry shows the room's playlist with its songs. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomPlaylistDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void theMusicPanelsPlaylistEntryShowsThePlaylistsSongs() throws Exception {
        File song = File.createTempFile("acco", ".m4a");
        PlaylistItem item = new PlaylistItem();
        item.trackId = "7";
        item.name = "Blue Night";
        item.type = 1;
        item.url = song.getPath();
        PlaylistManager.getInstance().addItem(item).toBlocking().single();

        Activity room = AudioRoomSeatsTest.enterClubRoom(server, 200);
        View root = room.getWindow().getDecorView();
        LocalServerRule.awaitMain(() -> {
            ImageView music = find(root, ImageView.class, R.id.img_audio_music);
            if (music != null && find(root, View.class, R.id.music_oper_playlist) == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                music.performClick();
            }
            return find(root, View.class, R.id.music_oper_playlist) != null;
        }, 10_000);
        find(root, View.class, R.id.music_oper_playlist).performClick();

        Dialog[] playlist = new Dialog[1];
        LocalServerRule.awaitMain(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AudioRoomPlaylistDialog && dialog.isShowing()) {
                    playlist[0] = dialog;
                }
            }
            return playlist[0] != null && Views.shows(playlist[0].findViewById(R.id.playlist), "Blue Night");
        }, 10_000);
        assertTrue(playlist[0].isShowing());
    }
}
