/*
 * Reply to a silver payment, carrying the bill ID from the bill_id key, which may be null.
 */
package com.galleza.android.wallet.entity

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName

data class SilverPayResult(
        @SerializedName("bill_id")
        val billId: String?) : ApiBaseResult()
