/*
 * Holds one voice url and its stop listener at a time, and learns when playback ends by observing
 * the player's state LiveData. play() ends any earlier voice first, so that voice's listener gets
 * onStop, then starts observing; finish() removes the observer and clears the state before calling
 * the listener.
 */
package com.quavatro.cyvozo.business.imchat.manager;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer;

/**
 * Plays chat voice messages, one at a time, through the app's one voice player, and tells the
 * listener of the voice being played when it stops (played to the end, failed, stopped, or
 * replaced by another voice).
 */
public final class ChatAudioManager {

    public interface OnStopListener {
        void onStop();
    }

    private static final ChatAudioManager INSTANCE = new ChatAudioManager();

    private String playingUrl;
    private OnStopListener stopListener;
    private boolean started;
    /**
     * The value the state LiveData held when play() began; observeForever delivers it at once, and
     * it is ignored that one time.
     */
    private VoicePlayer.PlayerState staleState;

    private final Observer<VoicePlayer.PlayerState> stateObserver = state -> {
        if (playingUrl == null || state == null) {
            return;
        }
        if (state == staleState) {
            staleState = null;
            return;
        }
        boolean ours = state.uri != null && playingUrl.equals(state.uri.toString());
        if (ours && state.playing) {
            started = true;
        } else if (!ours || started) {
            finish();
        }
    };

    private ChatAudioManager() {
    }

    public static ChatAudioManager getInstance() {
        return INSTANCE;
    }

    public void play(String url, OnStopListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VoicePlayer player = player();
        finish();
        playingUrl = url;
        stopListener = listener;
        started = false;
        staleState = player.getStateLiveData().getValue();
        player.getStateLiveData().observeForever(stateObserver);
        player.play(url);
    }

    public void stop() {
        if (playingUrl == null) {
            return;
        }
        player().stop();
        finish();
    }

    private void finish() {
        player().getStateLiveData().removeObserver(stateObserver);
        OnStopListener listener = stopListener;
        // Cleared before the callback, so the listener may start another voice from onStop.
        playingUrl = null;
        stopListener = null;
        started = false;
        if (listener != null) {
            listener.onStop();
        }
    }

    private static VoicePlayer player() {
        return VoicePlayer.getInstance(ResourceUtils.getContext());
    }
}
