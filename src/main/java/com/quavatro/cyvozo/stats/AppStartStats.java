package com.quavatro.cyvozo.stats;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the user does after the app started: for each kind of action, how many times it happened
 * in this process and how long after the start it happened first. Each action is written to the
 * log with its time since start.
 */
public final class AppStartStats {
    private static final long startTime = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            ? Process.getStartElapsedRealtime() : SystemClock.elapsedRealtime();
    private static final Map<String, long[]> actions = new LinkedHashMap<>();

    private AppStartStats() {
    }

    private static void action(String name, String detail) {
        long sinceStart = SystemClock.elapsedRealtime() - startTime;
        long count;
        long first;
        synchronized (actions) {
            long[] entry = actions.get(name);
            if (entry == null) {
                entry = new long[]{0, sinceStart};
                actions.put(name, entry);
            }
            count = ++entry[0];
            first = entry[1];
        }
        AppLogger.info("AppStartStats %s %s +%dms (#%d, first at +%dms)", name, detail == null ? "" : detail,
                sinceStart, count, first);
    }

    private static String from(FromEntity fromEntity) {
        return fromEntity == null ? "" : fromEntity.getTracker();
    }

    /** A login finished. */
    public static void record() {
        action("login", null);
    }

    /** A room was shared. */
    public static void record(String liveId, FromEntity fromEntity) {
        action("share_room", liveId + " " + from(fromEntity));
    }

    public static void recordChat(String liveId) {
        action("room_chat", liveId);
    }

    public static void recordRecentVisit() {
        action("recent_visit", null);
    }

    public static void onRecommendTagSelected() {
        action("recommend_tag", null);
    }

    public static void onEnterRoom(String liveId, FromEntity fromEntity) {
        action("enter_room", liveId + " " + from(fromEntity));
    }

    public static void onBubbleStartPlay() {
        action("bubble_play", null);
    }

    public static void onBannerShow(String bannerId) {
        action("banner_show", bannerId);
    }

    public static void onBannerClick(String bannerId) {
        action("banner_click", bannerId);
    }
}
