package com.quavatro.cyvozo.business.room;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sliding up to the next room: which entry sources offer it (the rooms reached from the home
 * lists and by sliding), and the one-time hint that teaches it. The hint shows once per install
 * (kept in the preferences) and at most once per room visit ({@link #reset} starts a new visit).
 */
public final class SlipUpGuideManager {
    private static final SlipUpGuideManager INSTANCE = new SlipUpGuideManager();

    private static final Set<String> SLIP_SOURCES = new HashSet<>(Arrays.asList(
            "recommend", "feed_flow", "homeRecommendMore", "slip"));

    private final PreferenceStore.BooleanPref shownOnce = PreferenceStore.create("room_slip_up_guide_shown", false);
    private boolean shownInVisit;

    private SlipUpGuideManager() {
    }

    public static SlipUpGuideManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabledFor(String source) {
        return source != null && SLIP_SOURCES.contains(source);
    }

    public boolean shouldShow() {
        return !shownInVisit && !shownOnce.get();
    }

    public void markShown() {
        shownInVisit = true;
        shownOnce.set(true);
    }

    public void reset() {
        shownInVisit = false;
    }
}
