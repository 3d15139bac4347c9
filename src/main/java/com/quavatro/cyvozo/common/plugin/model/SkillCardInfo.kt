/*
 * Holds a skill card list and audio info parsed by Gson; hasSkill reports whether any card has
 * status 2.
 */
package com.quavatro.cyvozo.common.plugin.model

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

class SkillCardInfo : ProguardKeep {

    @SerializedName("cards")
    var cardInfos: MutableList<CardInfo>? = null

    @SerializedName("audio")
    var voiceInfo: VoiceInfo? = null

    fun hasSkill(): Boolean {
        // A null card list gives false.
        return cardInfos?.run {
            any { it.status == 2 }
        } ?: false
    }
}
