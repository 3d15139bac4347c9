/*
 * Process-wide holder for one boolean flag, which starts false. getInstance returns the lazily
 * created InstanceHolder object whenever the static instance field is null.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

public class NotFromRoomState {
    private static NotFromRoomState instance;
    private boolean notFromRoom = false;

    private NotFromRoomState() {
    }

    public boolean isNotFromRoom() {
        return notFromRoom;
    }

    public void setNotFromRoom(boolean notFromRoom) {
        this.notFromRoom = notFromRoom;
    }

    public static NotFromRoomState getInstance() {
        NotFromRoomState current = instance;
        return current == null ? InstanceHolder.INSTANCE : current;
    }

    private static class InstanceHolder {
        private static final NotFromRoomState INSTANCE = new NotFromRoomState();
    }
}
