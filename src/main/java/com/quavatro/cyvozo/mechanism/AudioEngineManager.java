package com.quavatro.cyvozo.mechanism;

import android.content.Context;

import com.quavatro.cyvozo.business.room.model.AdminManagerImpl;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * The signed-in user's audio state in the current room: whether the room's audio is active, whether
 * the user is on a mic, and the user's rights there (room manager, super manager). Room manager
 * lists and changes go through {@link AdminManagerImpl}.
 */
public final class AudioEngineManager {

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

    /** True while the user is in a room where he holds a manager role. */
    public boolean getState() {
        return active && isCurrentUserManager();
    }

    public int getUserId() {
        return UserManager.getInstance().getUid();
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

    /** Managers may manage the seats of the room they are in. */
    public boolean canManage() {
        return getState();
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
