/*
 * Gson model of the answer for one room's information, with the live under its own JSON key next
 * to the base model's fields.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/** One room's information: {"dm_error":0,"live":{...}}. */
public class LiveResultModel extends BaseModel {

    @SerializedName("live")
    public LiveModel live;

    @Override
    public String toString() {
        // Prints only the live's id, so a missing live reads live=null.
        return "LiveResultModel{live=" + (live == null ? null : live.id) + "}";
    }
}
