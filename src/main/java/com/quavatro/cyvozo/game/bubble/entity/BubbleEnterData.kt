/*
 * Gson-mapped snapshot of the bubble game state. It holds whether the super round can be hit or is
 * running, its end time and duration, collected and threshold values with progress ratios, done
 * and total hit counts, extra dream bubbles and a close switch.
 */
package com.quavatro.cyvozo.game.bubble.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class BubbleEnterData(
        @SerializedName("super_bubble_open") val canBeatSuper: Boolean,
        @SerializedName("is_super_time") val inSuper: Boolean,
        @SerializedName("super_end_time") val superEndTime: Long,
        @SerializedName("super_duration") val superDuration: Long,
        @SerializedName("super_qiyu_full") val thresholdQYValue: Int,
        @SerializedName("super_qiyu_collect") val currentQYValue: Int,
        @SerializedName("super_qiyu_bar") val mQYProgress: Float,
        @SerializedName("super_hit_bar") val mSuperBeatProgress: Float,
        @SerializedName("super_total_hit") val superBeatMaxCount: Int,
        @SerializedName("super_done_hit") val superBeatDoneCount: Int,
        @SerializedName("super_qiyu_scale") val superBeatUnit: Int,
        //剩余开启boss权限次数
        @SerializedName("helper_super_qiyu_chances") val superOpenedTimes: Int,
        @SerializedName("extra_dream_bubble") val dreamBubbles: List<DreamBubble>?,
        //是否可以关闭用户泡泡动画
        @SerializedName("user_bubble_close") val userBubbleClosedSwitch: Boolean
) : ProguardKeep
