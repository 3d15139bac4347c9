/*
 * Gson-mapped wallet balance reply, where the JSON key gold fills diamond and the key point fills
 * blackDiamond.
 */
package com.galleza.android.wallet.entity

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName

data class PurseDataResult(
        @SerializedName("gold")
        val diamond: Int,
        @SerializedName("point")
        val blackDiamond: Int,
        @SerializedName("silver")
        val silver: Int) : ApiBaseResult()
