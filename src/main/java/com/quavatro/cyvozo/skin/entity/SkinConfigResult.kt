/*
 * Holds one skin configuration parsed by Gson, mapping the JSON keys start_time and end_time to
 * startTime and expiredTime; config may be null.
 */
package com.quavatro.cyvozo.skin.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class SkinConfigResult (

    val name:String,//皮肤名称
    val id:Int,//皮肤ID
    val version:Int,//皮肤version
    @SerializedName("start_time")
    val startTime:Long,//在线时间
    @SerializedName("end_time")
    val expiredTime:Long,//过期时间

    val config:String?//配置字符串

) : ProguardKeep
