package com.quavatro.cyvozo.mechanism;

import android.content.Context;

import com.quavatro.cyvozo.business.room.model.AdminManagerImpl;
import com.quavatro.cyvozo.mechanism.user.UserManager2;

/**
 * The signed-in user's audio state in the current room: whether the room's audio is active, whether
 * the user is on a mic, and the user's rights there (room manager, super manager). Room manager
 * lists and changes go through {@link AdminManagerImpl}.
 */
public final class AudioEngineManager {

    /** {@link #getState()}: not in a room. */
    public static final int STATE_IDLE = 0;
    /** {@link #getState()}: in a room, listening. */
    public static final int STATE_ACTIVE = 1;
    /** {@link #getState()}: in a room, on a mic. */
    public static final int STATE_LINKING = 2;

    private static final AudioEngineManager INSTANCE = new AudioEngineManager();

    private volatile boolean active;
    private volatile boolean linking;
    private volatile boolean manager;
    private volatile boolean superManager;

    private AudioEngineManager() {
    }

    public static AudioEngineManager getInstance() {
        return INSTANCE;
    }

    /** Starts the audio of a room the user created: active, and its manager. */
    public void init() {
        active = true;
        linking = false;
        manager = true;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            linking = false;
        }
    }

    public void setLinking(boolean linking) {
        this.linking = linking;
    }

    public int getState() {
        if (!active) {
            return STATE_IDLE;
        }
        return linking ? STATE_LINKING : STATE_ACTIVE;
    }

    public int getUserId() {
        return UserManager2.getInstance().getUid();
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public boolean isManager() {
        return manager;
    }

    public void setSuperManager(boolean superManager) {
        this.superManager = superManager;
    }

    /** A room manager or a super manager. */
    public boolean isCurrentUserManager() {
        return manager || superManager;
    }

    public boolean isAdmin() {
        return isCurrentUserManager();
    }

    public boolean canManage() {
        return isCurrentUserManager();
    }

    /** Managers may remove users from the room. */
    public boolean isKickEnabled() {
        return isCurrentUserManager();
    }

    /** Whether {@code uid} is on the current room's manager list. */
    public boolean isRoomManager(int uid) {
        return AdminManagerImpl.getInstance().isAdmin(uid);
    }

    public void addRoomManager(Context context, int uid, String liveId) {
        AdminManagerImpl.getInstance().addAdmin(context, uid, liveId);
    }

    public void removeRoomManager(int uid, String liveId) {
        AdminManagerImpl.getInstance().removeAdmin(uid, liveId);
    }
}
