package com.quavatro.cyvozo.business.audio.club;

/** The club state, under the name the skill screens use: the one {@link ClubManager}. */
public final class ClubManagerInstance {

    private ClubManagerInstance() {
    }

    public static ClubManager getInstance() {
        return ClubManager.getInstance();
    }
}
