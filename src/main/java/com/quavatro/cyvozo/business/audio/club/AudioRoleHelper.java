package com.quavatro.cyvozo.business.audio.club;

import com.quavatro.cyvozo.business.room.manager.CurrentRoomManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/** The signed-in user's role in the current audio room ({@link ClubManager#getLiveModel()}). */
public final class AudioRoleHelper {

    private AudioRoleHelper() {
    }

    /** The user created the current room. */
    public static boolean isOwner() {
        LiveModel live = ClubManager.getInstance().getLiveModel();
        return live != null && live.creator != null
                && live.creator.id == UserManager.getInstance().getUid();
    }

    /** The user is one of the current room's administrators. */
    public static boolean isManager() {
        return CurrentRoomManager.getInstance().isAdmin(UserManager.getInstance().getUid());
    }

    /** An owner cannot add his own room to his favourites, so the favourite button is hidden. */
    public static boolean isFavoriteHidden() {
        return isOwner();
    }
}
