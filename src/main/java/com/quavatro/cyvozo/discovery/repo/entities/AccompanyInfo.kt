/*
 * Holds a paged list response built from JSON by Gson using the annotated keys. equals and
 * hashCode are written by hand and cover all three fields, with a null list equal only to another
 * null list.
 */
package com.quavatro.cyvozo.discovery.repo.entities

import com.google.gson.annotations.SerializedName

class AccompanyInfo(
    @SerializedName("enable_card") val showCardIds: List<Int>?,
    @SerializedName("hasmore") val hasMore: Int,
    @SerializedName("acc_list") var items: List<AccompanyItem>?
) {
    override fun equals(other: Any?): Boolean {
        return this === other ||
            other is AccompanyInfo &&
            showCardIds == other.showCardIds &&
            hasMore == other.hasMore &&
            items == other.items
    }

    override fun hashCode(): Int {
        var result = showCardIds?.hashCode() ?: 0
        // hasMore is mixed in as its raw Int. For example, with both lists null and hasMore 1, the
        // hash is 31*0+1=1, then 31*1+0=31.
        result = 31 * result + hasMore
        result = 31 * result + (items?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Accompany(showCardIds=$showCardIds, hasMore=$hasMore, items=$items)"
    }
}
