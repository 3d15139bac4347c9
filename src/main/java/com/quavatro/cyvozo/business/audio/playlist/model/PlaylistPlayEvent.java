package com.quavatro.cyvozo.business.audio.playlist.model;

/**
 * The playlist dialog's start/stop notice; it is the room's {@link
 * com.quavatro.cyvozo.business.audio.playlist.play.PlaylistPlayEvent}, so the room's handler of
 * that event receives it.
 */
public class PlaylistPlayEvent extends com.quavatro.cyvozo.business.audio.playlist.play.PlaylistPlayEvent {
    public PlaylistPlayEvent(boolean isPlay) {
        super(isPlay);
    }
}
