/*
 * One promotion gift whose icon URL and title come from its head frame when present, and otherwise
 * from its verify item.
 */
package com.galleza.android.wallet.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

class PromotionListItem(
        val type: Int,
        @SerializedName("headframe")
        val headFrame: HeadFrameItem?,
        @SerializedName("verify")
        val verify: VerifyItem?
) : ProguardKeep {
    val iconUrl: String?
        get() = if (headFrame != null) headFrame.url else verify?.verifyed_url
    /**
     * Falls back to an empty string when neither item is present.
     */
    val title: String
        get() = headFrame?.let { it -> formatTitle(it.avatar_name, it.can_have_days) }
                ?: run {
                    verify?.let { it -> formatTitle(it.verify_reason, it.duration) } ?: ""
                }

    private fun formatTitle(s: String?, integer: Int?): String {
        // Integer division turns seconds into whole days: 259200 gives 3, and 90000 rounds down to
        // 1.
        return "$s(${integer?.let { it / 60 / 60 / 24 }}天)"
    }
}
