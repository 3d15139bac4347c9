/*
 * Gson model of one ranking row holding rank, reward text and a nullable GameBubbleRank.User.
 * Every field has a default, so Rank() builds an empty row.
 */
package com.quavatro.cyvozo.game.bubble.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.business.game.bubble.entity.GameBubbleRank

data class Rank(@SerializedName("rank")
                  var rank: Int = 0,
                @SerializedName("reward")
                  var reward: String = "",
                @SerializedName("user")
                  var user: GameBubbleRank.User? = null,
                var placeHolder: Boolean = false) : ProguardKeep
