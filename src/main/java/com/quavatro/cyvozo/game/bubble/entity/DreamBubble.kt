/*
 * Gson model that maps the JSON key "id" to bubbleId and "expire_time" to expireTime, so those
 * keys stay independent of the Kotlin names.
 */
package com.quavatro.cyvozo.game.bubble.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class DreamBubble(@SerializedName("id")
                         val bubbleId: String,
                       @SerializedName("expire_time")
                         val expireTime: Long) : ProguardKeep
