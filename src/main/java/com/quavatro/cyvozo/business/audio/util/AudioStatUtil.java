package com.quavatro.cyvozo.business.audio.util;

import android.content.Context;
import android.media.AudioManager;

import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.meelivevideo.HeadsetDetector;

import org.json.JSONException;
import org.json.JSONObject;

/** The audio room's voice state for the statistics report: media volume, music volume, mic and headset. */
public final class AudioStatUtil {

    private AudioStatUtil() {
    }

    /** A JSON object: volume/max_volume of the media stream, music volume (0-1), mic open, headset plugged. */
    public static String getVoiceStat() {
        JSONObject stat = new JSONObject();
        try {
            Context context = AppUtils.getContext();
            AudioManager audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                stat.put("volume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                stat.put("max_volume", audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            }
            stat.put("music_volume", (double) ClubManager.getInstance().getVolume());
            stat.put("mic", ClubManager.getInstance().getMicState() ? 1 : 0);
            stat.put("headset", HeadsetDetector.isHeadSetPlug());
        } catch (JSONException e) {
            // keys are plain and values finite: nothing to report
        }
        return stat.toString();
    }
}
