/*
 * Gson maps an API response into this ApiBaseResult, holding counts, reward ids and a nested
 * BubbleEnterData state snapshot.
 */
package com.quavatro.cyvozo.game.bubble.entity

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName

data class BubbleBeatResult(val used: Int,
                            val hammers: Int,
                            @SerializedName("reward_gifts") val rewards: List<Int>?,
                            @SerializedName("reward_dream_number") val rewardDreamNum: Int,
                            @SerializedName("data") val data: BubbleEnterData) : ApiBaseResult()
