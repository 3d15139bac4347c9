/*
 * The love-score answer: Gson fills the score list from the JSON "score" array.
 */
package com.quavatro.cyvozo.business.audio.makefriend.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/** The love scores of a make-friend room: {"dm_error":0,"score":[{"uid":1,"score":20,"hat":""}]}. */
public class MakeFriendAudiosScoreEvent extends BaseModel {
    @SerializedName("score")
    private List<MakeFriendAudiosLoveValue> score;

    public List<MakeFriendAudiosLoveValue> getScore() {
        // Returns the field itself, which stays null when the JSON has no "score" key.
        return score;
    }
}
