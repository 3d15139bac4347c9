/*
 * Sends analytics events for the search result page through the Trackers singleton.
 * trackSearchResults gathers one uid per trackable row into a single TrackSearchResultShow event.
 * The two click methods each send one event carrying the uid as text and a fixed origin string.
 */
package com.quavatro.cyvozo.business.user.search.track;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.business.user.entity.RecommendUserModel;
import com.quavatro.cyvozo.business.user.entity.StarModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSearchResultShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfile;
import com.quavatro.cyvozo.tracker.Trackers;

import java.util.ArrayList;

/**
 * 搜索结果页的埋点
 */
public class SearchTracker {
    /**
     * 搜索结果出现的时候，打开该接口
     */
    public static void trackSearchResults(ArrayList<RecycleViewItem> groups) {
        // A null or empty list sends nothing; a list with no trackable rows still sends an event
        // with empty infos.
        if (null == groups || groups.size() == 0) {
            return;
        }
        TrackSearchResultShow search_result_show = new TrackSearchResultShow();
        ArrayList<TrackSearchResultShow.Info> infos = new ArrayList<>();
        for (RecycleViewItem item : groups) {
            if (item != null && item.getData() != null && item != null) {
                TrackSearchResultShow.Info info = new TrackSearchResultShow.Info();
                // Only type 0 rows holding a StarModel and type 4 rows holding a
                // RecommendUserModel with a user contribute. Other types, and rows with an
                // unexpected payload class, are skipped.
                switch (item.getType()) {
                    case 0:
                        if (item.getData() instanceof StarModel) {
                            StarModel starModel = (StarModel) item.getData();
                            info.obj_uid = starModel.uid + "";
                            infos.add(info);
                        }
                        break;
                    case 4:
                        if (item.getData() instanceof RecommendUserModel) {
                            RecommendUserModel recommendUserModel = (RecommendUserModel) item.getData();
                            if (null == recommendUserModel.user) {
                                // This break leaves the switch, skipping only this row; the loop
                                // continues with the next one.
                                break;
                            }
                            info.obj_uid = recommendUserModel.user.id + "";
                            infos.add(info);
                        }
                        break;
                }
            }
        }
        search_result_show.infos = infos;
        Trackers.getInstance().sendTrackData(search_result_show);
    }

    /**
     * 搜索结果点击用户
     *
     * @param uid 被点击的用户id
     */
    public static void trackUserProfile(int uid) {
        TrackUserProfile taskUserProfile = new TrackUserProfile();
        taskUserProfile.obj_uid = String.valueOf(uid);
        // Fixed origin value identifying a profile opened from the search results.
        taskUserProfile.from = "srh_result";
        Trackers.getInstance().sendTrackData(taskUserProfile);
    }

    /**
     * 点击个人昵称或直接发送私信
     */
    public static void trackMessageEnter(int uid) {
        TrackMessEnter messageEnter = new TrackMessEnter();
        messageEnter.obj_uid = String.valueOf(uid);
        // Fixed entry value sent with every message-enter event from this page.
        messageEnter.enter = "result_otheruc";
        Trackers.getInstance().sendTrackData(messageEnter);
    }
}
