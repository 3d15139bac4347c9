package com.quavatro.cyvozo.room.msg.manager.listener;

import android.app.Activity;
import android.view.View;

/**
 * The room screen that a ChatMsgManager works for: it names the room whose chat is managed.
 */
public interface ChatMsgListener {
    String getLiveId();

    /** The activity the room screen is shown in. */
    Activity getHostActivity();

    /** True when nothing overlays the room and it may close on back. */
    boolean canFinishRoom();

    /** The room's show id as text, empty when there is no room. */
    String getShowIdText();

    /** The room's operation bar. */
    View getOperView();
}
