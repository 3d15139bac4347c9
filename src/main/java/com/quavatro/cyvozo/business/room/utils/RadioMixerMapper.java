package com.quavatro.cyvozo.business.room.utils;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/**
 * Kinds of rooms and the host's sound console: an audio room has live_type "audiolive"; among
 * them the make-friend rooms have sub type "audiopal" and the others are radio rooms. The console
 * offers four sound effects, by position.
 */
public final class RadioMixerMapper {

    public static final String LIVE_TYPE_AUDIO = "audiolive";
    public static final String SUB_TYPE_PAL = "audiopal";

    /** Sound effect ids of the console positions 0 to 3. */
    private static final String[] MIXER_IDS = {"original", "ktv", "concert", "studio"};

    private RadioMixerMapper() {
    }

    public static boolean isAudioRoom(LiveModel live) {
        return live != null && LIVE_TYPE_AUDIO.equals(live.live_type);
    }

    public static boolean isRadio(LiveModel live) {
        return isAudioRoom(live) && !SUB_TYPE_PAL.equals(live.sub_live_type);
    }

    /** The sound effect of a console position; an unknown position gives the original sound. */
    public static String getMixerId(int position) {
        if (position < 0 || position >= MIXER_IDS.length) {
            return MIXER_IDS[0];
        }
        return MIXER_IDS[position];
    }
}
