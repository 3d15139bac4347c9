package com.cyvozo.gift.giftwall.slider.intimate.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Description：navi 配置亲密度资源实体类
 */
data class IntimateResInfoModel(
        @SerializedName(value = "intimate_res_id")
        val resId: Int,
        @SerializedName(value = "intimate_animation")
        val anim: String) : ProguardKeep
