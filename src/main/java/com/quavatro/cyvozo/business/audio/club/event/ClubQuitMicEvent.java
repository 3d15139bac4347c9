package com.quavatro.cyvozo.business.audio.club.event;

/** The viewer chose to leave the mic from the user card: the room takes them off their seat. */
public class ClubQuitMicEvent {
}
