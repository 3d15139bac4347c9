/*
 * Response model for the room password check: isCorrect is true only when data is exactly the
 * string "true".
 */
package com.quavatro.cyvozo.business.audio.lock.pojo;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * 文件描述：根据liveid和password判断该密码是否是房间密码
 */
public class JudgeRoomPsw extends BaseModel {

    @SerializedName(value = "data")
    public String data;

    public boolean isCorrect() {
        return "true".equals(this.data);
    }
}
