package com.quavatro.cyvozo.business.audio.playlist.event;

/** The room's "always mute" switch changed: state 0 shows the mute tip, any other value hides it. */
public class PlaylistSwitchEvent {
    public final int state;

    public PlaylistSwitchEvent(int state) {
        this.state = state;
    }
}
