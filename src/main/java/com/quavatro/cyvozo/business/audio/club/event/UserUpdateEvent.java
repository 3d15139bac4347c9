package com.quavatro.cyvozo.business.audio.club.event;

/** A seated user's score changed: the seat showing uid lights its breath light of that score. */
public class UserUpdateEvent {
    public final int uid;
    public final int score;

    public UserUpdateEvent(int uid, int score) {
        this.uid = uid;
        this.score = score;
    }
}
