package com.quavatro.cyvozo.business.audio.lock.pojo;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** Answer of the teenager-mode lock check: {"dm_error":0,"data":"true"} when the password is right. */
public class JudgeChildPsw extends BaseModel {

    @SerializedName("data")
    public String data;

    /** Only the exact string "true" counts. */
    public boolean isCorrect() {
        return "true".equals(data);
    }
}
