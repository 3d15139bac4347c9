package com.quavatro.cyvozo.business.audio.playlist.presenter;

import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistItem;

import java.util.ArrayList;

/** Shows the room's playlist, or the empty state when it has no songs. */
public interface PlaylistView {
    void showPlaylist(ArrayList<PlaylistItem> items);

    void showEmpty();
}
