package com.cyvozo.gift.core;

import com.cyvozo.gift.spine.model.SpineHintModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * A gift that arrived in the room, as the gift animations play it: who sent it to whom, the gift
 * and its resource, its place in a combo (seq), its bundle and channel, the gesture and spine
 * extras, and the gift's own type and where it came from (from_type 3 a vehicle).
 * Built from a room's gift push by RoomMsgTimerManager.buildGiftModel.
 */
public class ContinueGiftMessage {
    public int type;
    public String content;
    public UserModel fromUser;
    public UserModel toUser;
    public String ec;

    public int id;
    public int resId;
    public int seq;
    /** How many of the gift this message adds to a running combo; 0 counts as one. */
    public int count;
    public String name;
    public int gold;
    public int showState;

    public int bundle;
    public int bundleEffectId;
    public int channel;

    public int gestureSwitch;
    public int gestureResource;
    public SpineHintModel spineHintModel;
    public int noClrSc;
    public int fromType;
}
