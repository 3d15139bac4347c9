// Stand-in for the audio/video engine's HeadsetDetector (a device probe): asks the system's audio manager.
package com.quavatro.meelivevideo;

import android.content.Context;
import android.media.AudioManager;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

public class HeadsetDetector {

    /** 1 while a wired headset is plugged in, else 0. */
    @SuppressWarnings("deprecation")
    public static int isHeadSetPlug() {
        Context context = SDKToolkit.getApplicationContext();
        if (context == null) {
            return 0;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isWiredHeadsetOn() ? 1 : 0;
    }
}
