/*
 * Carries one room entrance to the effect views: who entered, the text to show, and which level
 * and vehicle SVGA effects to load. When playable is false, the playback queue takes the event and
 * skips it without loading any animation, while the creator's popup list still records it.
 */
package com.cyvozo.gift.delegate.event;

import android.graphics.Bitmap;

import com.cyvozo.gift.enterroom.EnterRoomEffectItem;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

public class EnterRoomEvent {
    public int amount;
    public String name;
    public int count;
    public ArrayList<EnterRoomEffectItem> giftEffects;
    public int duration;
    public UserModel user;
    public String message;
    public int levelEffectId;
    public int vehicleEffectId;
    public Bitmap portrait;
    public boolean playable = true; //控制播放

    public EnterRoomEvent(String name, int count, UserModel user, int amount, String message, int duration,
        int levelEffectId, boolean playable, int vehicleEffectId) {
        this.name = name;
        this.count = count;
        this.user = user;
        this.amount = amount;
        this.message = message;
        this.duration = duration;
        this.levelEffectId = levelEffectId;
        this.playable = playable;
        this.vehicleEffectId = vehicleEffectId;
    }
}
