/*
 * Gson fills the one int field from the "hammers" key of the server's answer.
 */
package com.quavatro.cyvozo.business.game.bubble.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** The hammers the user owns. */
public class GameBubbleHammer extends BaseModel {
    @SerializedName("hammers")
    public int hammers;
}
