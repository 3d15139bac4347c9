package com.cyvozo.gift.commercial;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.delegate.event.EnterRoomEvent;
import com.cyvozo.gift.enterroom.EnterRoomEffectsContainer;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * The enter-room effects slot of a room screen. Its view holds the place until the first event;
 * events then play one by one in the effects view. In the room's creator's own screen the slot is
 * the creator's kind (type 2: a press opens the list of those who entered), else the plain kind
 * (type 0).
 */
public class EnterEffects {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_CREATOR = 2;

    private final Context context;
    private final EnterRoomEffectsContainer container;
    private UserModel liver;
    private boolean shown;

    public EnterEffects(Context context, UserModel liver, UserModel creator, String roomId) {
        this.context = context;
        this.liver = liver;
        boolean ownRoom = liver != null && creator != null && liver.id == creator.id;
        this.container = new EnterRoomEffectsContainer(context, roomId, ownRoom ? TYPE_CREATOR : TYPE_NORMAL);
    }

    public void updateUser(UserModel liver) {
        this.liver = liver;
    }

    public View getView() {
        return container.getSpacerView();
    }

    public int getViewId() {
        return container.getViewId();
    }

    /** Margin below the effects, in dp (the slot's and, after the swap, the effects view's). */
    public void setMargin(int marginDp) {
        ViewGroup.LayoutParams params = container.getSpacerView().getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = DensityUtils.dip2px(context, marginDp);
            container.getSpacerView().setLayoutParams(params);
        }
    }

    /** Ready once the slot is placed in the screen (or the effects view has taken its place). */
    public boolean isReady() {
        return shown || container.getSpacerView().getParent() != null;
    }

    public void addEvent(EnterRoomEvent event) {
        if (!isReady()) {
            return;
        }
        shown = true;
        container.showEffect(event);
    }

    /** Nothing to hold: the delegate takes no events while paused, and what plays runs to its end. */
    public void onPause() {
    }

    public void release() {
        container.clearEffects();
    }
}
