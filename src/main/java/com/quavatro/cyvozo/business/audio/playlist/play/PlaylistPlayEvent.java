package com.quavatro.cyvozo.business.audio.playlist.play;

/** A song of the room's playlist started (isPlay) or stopped. */
public class PlaylistPlayEvent {
    public final boolean isPlay;

    public PlaylistPlayEvent(boolean isPlay) {
        this.isPlay = isPlay;
    }
}
