package com.quavatro.cyvozo.pay.entity

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName

/**
 * The gears of /api/payment/info (the same answer as PaymentInfoListModel): the gear list, the
 * default gear's id and the default channel.
 */
data class PayGearsResult(
        @SerializedName("payments")
        val payGears: List<PayGear>?,
        @SerializedName("defalut_id")
        val defChargeGearId: Int,
        @SerializedName("defalut_channel")
        val chargeChannel: Int) : ApiBaseResult()
