/*
 * Static helpers for contribution-list tracking. Each call builds one event object, copies its
 * arguments into fields, and sends it through the Trackers singleton; nothing is kept between
 * calls.
 */
package com.quavatro.cyvozo.newcontributor;

import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftContribution;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftContributionList;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftContributionMystery;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftContributionRule;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRankPrivilegeClick;
import com.quavatro.cyvozo.tracker.Trackers;

/**
 * 贡献榜埋点
 */
public class ContributorTracker {

    /**
     * 进入贡献榜
     *
     * @param type
     */
    public static void trackEnter(String type) {
        TrackGiftContribution trackGiftContribution = new TrackGiftContribution();
        // The type string is stored as given; null is not checked.
        trackGiftContribution.enter = type;
        Trackers.getInstance().sendTrackData(trackGiftContribution);
    }

    /**
     * 列表相关操作统计
     */
    public static void trackList(String type) {
        TrackGiftContributionList trackGiftContributionList = new TrackGiftContributionList();
        trackGiftContributionList.type = type;
        Trackers.getInstance().sendTrackData(trackGiftContributionList);
    }

    /**
     * 规则统计
     */
    public static void trackRule() {
        // The rule event is sent with no fields set.
        TrackGiftContributionRule trackGiftContributionRule = new TrackGiftContributionRule();
        Trackers.getInstance().sendTrackData(trackGiftContributionRule);
    }

    /**
     * 神秘贡献统计
     */
    public static void trackMystery(String action, String button) {
        // Both values are copied unchanged; the argument order is action then button.
        TrackGiftContributionMystery trackGiftContributionMystery = new TrackGiftContributionMystery();
        trackGiftContributionMystery.button = button;
        trackGiftContributionMystery.action = action;
        Trackers.getInstance().sendTrackData(trackGiftContributionMystery);
    }

    /**
     * 榜单特权页点击
     */
    public static void trackRankPrivilegeClick() {
        // Sent with no fields, using the one-argument sendTrackData.
        Trackers.getInstance().sendTrackData(new TrackRankPrivilegeClick());
    }

}
