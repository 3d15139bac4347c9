/*
 * Gson-mapped API result holding only the hammers count.
 */
package com.quavatro.cyvozo.game.bubble.entity

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName

data class BubbleHammers(@SerializedName("hammers") val hammers: Int) : ApiBaseResult()
