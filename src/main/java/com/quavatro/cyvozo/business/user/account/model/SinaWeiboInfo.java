package com.quavatro.cyvozo.business.user.account.model;

import com.google.gson.annotations.SerializedName;

/** The "content" of a Weibo bind reply (OpenPlatformModel.SinaWeiboInfoModel). */
public class SinaWeiboInfo {
    @SerializedName(value = "verify_res")
    public int isBinded; // 0 no bind , 1 is binded
}
