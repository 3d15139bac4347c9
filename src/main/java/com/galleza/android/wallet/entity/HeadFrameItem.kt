/*
 * Head-frame gift data; PromotionListItem takes its icon URL, and its title's name and day count,
 * from these fields.
 */
package com.galleza.android.wallet.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class HeadFrameItem(
        val avatar_name: String?,
        val url: String?,
        val can_have_days: Int?) : ProguardKeep
