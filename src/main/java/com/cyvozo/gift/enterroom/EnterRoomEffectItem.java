package com.cyvozo.gift.enterroom;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

/**
 * One icon pair of an enter-room event's row in the creator's list: the leading icon's resource id,
 * and a second icon that is a resource bitmap (type 0, resId) or the user's portrait (type 1).
 */
public class EnterRoomEffectItem implements ProguardKeep, Serializable {
    private static final long serialVersionUID = 1L;

    private int iconResId;
    private int type;
    private int resId;

    public EnterRoomEffectItem(int iconResId, int type, int resId) {
        this.iconResId = iconResId;
        this.type = type;
        this.resId = resId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getType() {
        return type;
    }

    public int getResId() {
        return resId;
    }
}
