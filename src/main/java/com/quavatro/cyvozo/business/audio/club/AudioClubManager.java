package com.quavatro.cyvozo.business.audio.club;

/** The audio room's club state, under the name the room screens use: the one {@link ClubManager}. */
public final class AudioClubManager {

    private AudioClubManager() {
    }

    public static ClubManager getInstance() {
        return ClubManager.getInstance();
    }
}
