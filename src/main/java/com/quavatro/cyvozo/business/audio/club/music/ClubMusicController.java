package com.quavatro.cyvozo.business.audio.club.music;

import android.util.Log;

import com.quavatro.cyvozo.business.audio.club.ClubManager;

/**
 * The music the user feeds into the room's link while he holds a seat: which playlist entry it is,
 * who started it ("self" for the user himself) and where in the song it stands. The sound itself
 * comes from {@link ClubManager}'s player, which the playlist has started; the controller keeps the
 * link's side of it and pushes the room volume to that player again.
 */
public class ClubMusicController {

    private static final String TAG = "ClubMusicController";

    private boolean playing;
    private int index = -1;
    private String from;
    private int position;

    /** The playlist entry at index, started by from, plays on the link from position (ms). */
    public synchronized void play(int index, String from, int position) {
        this.index = index;
        this.from = from;
        this.position = Math.max(0, position);
        this.playing = true;
        ClubManager.getInstance().refreshAudioState();
        Log.i(TAG, "link music " + index + " from " + from + " at " + this.position);
    }

    /** The link's music ends (the user left his seat or the room). */
    public synchronized void stop() {
        playing = false;
        index = -1;
        from = null;
        position = 0;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }
}
