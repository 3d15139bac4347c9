/*
 * API result wrapping the JSON rank_list as a mutable Rank list.
 */
package com.quavatro.cyvozo.game.bubble.entity

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName

data class BubbleRank(@SerializedName("rank_list") val rankList: MutableList<Rank>) : ApiBaseResult()
