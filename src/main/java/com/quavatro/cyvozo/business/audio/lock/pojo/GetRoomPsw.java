package com.quavatro.cyvozo.business.audio.lock.pojo;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Whether a room has a password, and whether this user must type it to enter:
 * {"dm_error":0,"error_msg":"","data":{"has_psw":true,"need_psw":true}}.
 */
public class GetRoomPsw extends BaseModel {

    @SerializedName("data")
    public PswState data;

    public boolean hasPsw() {
        return data != null && data.hasPsw;
    }

    /** Only a room with a password can ask for it. */
    public boolean needPsw() {
        return hasPsw() && data.needPsw;
    }

    public static class PswState {
        @SerializedName("has_psw")
        public boolean hasPsw;
        @SerializedName("need_psw")
        public boolean needPsw;
    }
}
