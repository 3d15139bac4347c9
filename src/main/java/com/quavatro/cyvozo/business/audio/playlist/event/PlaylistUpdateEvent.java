package com.quavatro.cyvozo.business.audio.playlist.event;

/** The room's playlist was asked for from the music panel: the room opens the playlist dialog. */
public class PlaylistUpdateEvent {
}
