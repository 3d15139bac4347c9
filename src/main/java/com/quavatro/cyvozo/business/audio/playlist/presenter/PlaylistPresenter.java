/*
 * Each loadPlaylist call reads the stored items again and makes exactly one of the view's two
 * calls, so the view never has to test for an empty list itself.
 */
package com.quavatro.cyvozo.business.audio.playlist.presenter;

import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistItem;
import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistManager;

import java.util.ArrayList;

/** Loads the stored playlist into its view: the songs, or the empty state. */
public class PlaylistPresenter {

    private final PlaylistView view;

    public PlaylistPresenter(PlaylistView view) {
        this.view = view;
    }

    /**
     * The read happens on the calling thread. An empty list goes to showEmpty and a non-empty one
     * to showPlaylist.
     */
    public void loadPlaylist() {
        ArrayList<PlaylistItem> items = PlaylistManager.getInstance().loadItems();
        if (items.isEmpty()) {
            view.showEmpty();
        } else {
            view.showPlaylist(items);
        }
    }
}
