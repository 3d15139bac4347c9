/*
 * Holds the count that Gson reads from the response's num key.
 */
package com.quavatro.cyvozo.business.user.repo.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UnViewVisitorModel(
        @SerializedName("num") var num: Int
) : ProguardKeep
