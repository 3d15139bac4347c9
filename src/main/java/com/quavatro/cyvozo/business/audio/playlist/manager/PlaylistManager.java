package com.quavatro.cyvozo.business.audio.playlist.manager;

/**
 * The room screen's handle on the playlist: leaving the room ends the playlist's playback state
 * ({@link com.quavatro.cyvozo.business.audio.playlist.model.PlaylistManager}).
 */
public final class PlaylistManager {

    private static final PlaylistManager INSTANCE = new PlaylistManager();

    public static PlaylistManager getInstance() {
        return INSTANCE;
    }

    private PlaylistManager() {
    }

    public void release() {
        com.quavatro.cyvozo.business.audio.playlist.model.PlaylistManager.getInstance().release();
    }
}
