/*
 * Order details for a silver payment, with Gson mapping each backend key to a differently named
 * property, such as peer to vendorId, play_round to quantity and skill_class to itemId; the order
 * is carried with its sign string.
 */
package com.galleza.android.wallet.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class SilverPayData(
        @SerializedName("peer")
        val vendorId: Int,
        @SerializedName("biz_order_id")
        val orderId: String,
        @SerializedName("silver_num")
        val orderAmount: Int,
        @SerializedName("biz_order_create_tm")
        val createTime: Long,
        @SerializedName("biz_charge")
        val serviceFee: Int,
        @SerializedName("play_round")
        val quantity: Int,
        @SerializedName("skill_class")
        val itemId: Int,
        @SerializedName("sign")
        val sign: String
) : ProguardKeep
