package com.quavatro.cyvozo.business.audio.event;

/**
 * Result of a room lock change: statusCode 0 is success, message is shown when not empty, and
 * lockType says whether the room is now locked ("lock") or unlocked ("unlock").
 */
public class AudioRoomPwdEvent {
    public static final String LOCK = "lock";
    public static final String UNLOCK = "unlock";

    public final int statusCode;
    public final String message;
    public final String lockType;

    public AudioRoomPwdEvent(int statusCode, String message, String lockType) {
        this.statusCode = statusCode;
        this.message = message;
        this.lockType = lockType;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    public boolean isLock() {
        return LOCK.equals(lockType);
    }

    public boolean isUnlock() {
        return UNLOCK.equals(lockType);
    }
}
