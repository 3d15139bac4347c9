package com.quavatro.cyvozo.business.audio.playlist.event;

/** The sound console was asked for from the music panel: the room opens the mixer sheet. */
public class SoundConsoleOpenEvent {
}
