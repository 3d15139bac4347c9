/*
 * Works on the PlaylistManager and PlaylistSyncManager singletons directly, then loads a
 * PlaylistPresenter whose anonymous view records what it is given. The order matters: items are
 * added, the sync refresh drops the one whose file is missing, and only then does the presenter
 * load.
 */
package com.quavatro.cyvozo.business.audio.playlist.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistItem;
import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistManager;
import com.quavatro.cyvozo.business.audio.playlist.sync.PlaylistSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** Songs added to the room's playlist are stored once, a lost download leaves it, and the view shows what is left. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistPresenterTest {

    @Test
    public void storedSongsAreShownAndLostDownloadsDropped() throws Exception {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        // A real temporary file, so item "1" points at an existing path while item "2" does not.
        File cached = File.createTempFile("acco", ".m4a");
        PlaylistManager manager = PlaylistManager.getInstance();
        manager.addItem(item("1", 1, cached.getPath())).toBlocking().single();
        manager.addItem(item("2", 1, "/no/such/file.m4a")).toBlocking().single();
        // Adding track "1" a second time still leaves two items, so the single emitted value is
        // the item count and duplicates are not stored again.
        int count = manager.addItem(item("1", 1, cached.getPath())).toBlocking().single();
        assertEquals(2, count);

        // The test expects 1 from refresh; afterwards only the item whose file exists is left.
        assertEquals(1, PlaylistSyncManager.getInstance().refresh());

        final ArrayList<PlaylistItem> shown = new ArrayList<>();
        // A one-element array lets the anonymous view set the flag from inside its method.
        final boolean[] empty = {false};
        PlaylistPresenter presenter = new PlaylistPresenter(new PlaylistView() {
            @Override
            public void showPlaylist(ArrayList<PlaylistItem> items) {
                shown.addAll(items);
            }

            @Override
            public void showEmpty() {
                empty[0] = true;
            }
        });
        presenter.loadPlaylist();
        assertEquals(1, shown.size());
        assertEquals("1", shown.get(0).trackId);

        // Removing the only remaining item makes the next load call showEmpty instead of
        // showPlaylist.
        manager.removeItem(shown.get(0));
        presenter.loadPlaylist();
        assertTrue(empty[0]);
    }

    private static PlaylistItem item(String trackId, int type, String url) {
        PlaylistItem item = new PlaylistItem();
        item.trackId = trackId;
        item.name = "song " + trackId;
        item.type = type;
        item.url = url;
        return item;
    }
}
