package com.quavatro.cyvozo.common.util;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * The chat screens' view of the app's one voice player ({@link
 * com.quavatro.cyvozo.user.skill.widget.VoicePlayer}): which voice it is playing.
 */
public final class VoicePlayer {

    private static final VoicePlayer INSTANCE = new VoicePlayer();

    private VoicePlayer() {
    }

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    /** Whether the voice at url is the one playing now. */
    public boolean isPlaying(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        com.quavatro.cyvozo.user.skill.widget.VoicePlayer player =
                com.quavatro.cyvozo.user.skill.widget.VoicePlayer.getInstance(ResourceUtils.getContext());
        com.quavatro.cyvozo.user.skill.widget.VoicePlayer.PlayerState state = player.getStateLiveData().getValue();
        return player.isPlaying() && state != null && state.uri != null && url.equals(state.uri.toString());
    }
}
