package com.quavatro.cyvozo.business.audio.club;

import com.quavatro.cyvozo.logger.AppLogger;

/** The club's log lines, each under its own tag. */
public final class AudioClubLog {
    private AudioClubLog() {
    }

    public static void log(String tag, String message) {
        AppLogger.info("AudioClub_" + tag, message);
    }
}
