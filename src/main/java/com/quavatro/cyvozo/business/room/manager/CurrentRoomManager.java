package com.quavatro.cyvozo.business.room.manager;

import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The current room (the one {@link ClubManager} holds) as the report and role screens read it:
 * its administrators, and the room and live ids as string lists for a report.
 */
public class CurrentRoomManager {

    private static final CurrentRoomManager INSTANCE = new CurrentRoomManager();

    public static CurrentRoomManager getInstance() {
        return INSTANCE;
    }

    private final Set<Integer> admins = new LinkedHashSet<>();
    private String adminsOfLiveId;

    /** Starts with no room-specific state (called when the main screen opens). */
    public synchronized void init() {
        admins.clear();
        adminsOfLiveId = null;
    }

    public synchronized boolean isAdmin(int uid) {
        syncRoom();
        return admins.contains(uid);
    }

    /** Administrator uids of the current room, with the host's first when withHost. */
    public synchronized List<String> getAdminList(boolean withHost) {
        syncRoom();
        List<String> list = new ArrayList<>();
        LiveModel live = ClubManager.getInstance().getLiveModel();
        if (withHost && live != null && live.creator != null) {
            list.add(String.valueOf(live.creator.id));
        }
        for (Integer uid : admins) {
            list.add(String.valueOf(uid));
        }
        return list;
    }

    public List<String> getCurrentLiveId(boolean withHost) {
        return currentIds(withHost);
    }

    public List<String> getCurrentRoomId(boolean withHost) {
        return currentIds(withHost);
    }

    public List<String> getReportReasons(boolean withHost) {
        return currentIds(withHost);
    }

    /** The current live id (and its host's uid when withHost); empty without a room. */
    private List<String> currentIds(boolean withHost) {
        LiveModel live = ClubManager.getInstance().getLiveModel();
        if (live == null || live.id == null) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>();
        list.add(live.id);
        if (withHost && live.creator != null) {
            list.add(String.valueOf(live.creator.id));
        }
        return list;
    }

    /** Administrators belong to one room: they are forgotten when the current room changes. */
    private void syncRoom() {
        String liveId = ClubManager.getInstance().getLiveId();
        if (!liveId.equals(adminsOfLiveId)) {
            admins.clear();
            adminsOfLiveId = liveId;
        }
    }
}
