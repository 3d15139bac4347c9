package com.quavatro.cyvozo.business.audio;

import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistItem;
import com.quavatro.cyvozo.logger.AppLogger;

/** The audio room's music log: songs added to the playlist, add and play clicks, and how long a song played. */
public final class AudioLogger {

    private AudioLogger() {
    }

    public static void logAddToPlaylist(PlaylistItem item, String roomId, String liveType) {
        AppLogger.info("audio_music add track=" + trackId(item) + " room=" + roomId + " type=" + liveType);
    }

    /** fromTitle: the add button of the title row, else the empty list's add button. */
    public static void logAddClick(boolean fromTitle) {
        AppLogger.info("audio_music add_click from=" + (fromTitle ? "title" : "empty"));
    }

    public static void logPlayClick(PlaylistItem item) {
        AppLogger.info("audio_music play_click track=" + trackId(item));
    }

    /** seconds: how long the song played before it was paused, stopped or replaced. */
    public static void logPlayDuration(PlaylistItem item, String roomId, String liveType, int seconds) {
        AppLogger.info("audio_music play track=" + trackId(item) + " room=" + roomId + " type=" + liveType + " seconds=" + seconds);
    }

    private static String trackId(PlaylistItem item) {
        return item == null ? "" : item.trackId;
    }
}
