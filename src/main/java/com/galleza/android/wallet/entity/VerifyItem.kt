/*
 * Verify gift data; PromotionListItem uses verifyed_url as its icon, and verify_reason with
 * duration seconds for its title.
 */
package com.galleza.android.wallet.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class VerifyItem(
        val verifyed_url: String?,
        val verify_reason: String?,
        val duration: Int?
) : ProguardKeep
