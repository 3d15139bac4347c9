/*
 * Gson maps a first-recharge reply onto this result: whether the user is making a first charge,
 * plus an optional list of promotion gifts.
 */
package com.galleza.android.wallet.entity

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName

data class FirstRechargeResult(
        @SerializedName("is_first_charge")
        var freshUser: Boolean = false,
        @SerializedName("gifts")
        val list: List<PromotionListItem>?) : ApiBaseResult()
