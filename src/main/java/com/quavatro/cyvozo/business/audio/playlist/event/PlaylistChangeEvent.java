package com.quavatro.cyvozo.business.audio.playlist.event;

/**
 * The playlist changed under the open playlist dialog: with refresh set the dialog stops the
 * song in hand and redraws; with close also set it only closes.
 */
public class PlaylistChangeEvent {
    public final boolean refresh;
    public final boolean close;

    public PlaylistChangeEvent(boolean refresh, boolean close) {
        this.refresh = refresh;
        this.close = close;
    }
}
