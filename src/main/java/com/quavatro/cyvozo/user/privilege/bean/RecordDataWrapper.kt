package com.quavatro.cyvozo.user.privilege.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/** A page of records, the cursor of the next page and whether there is one. */
class RecordDataWrapper(
    @SerializedName("items") private val list: List<VehicleRecordItem>?,
    @SerializedName("page") val page: String,
    @SerializedName("has_more") val hasMore: Boolean
) : ProguardKeep {
    val items: List<VehicleRecordItem> get() = list ?: emptyList()
}
