/*
 * Holds one banner entry, with id, pic and jmp_url, parsed from the list response.
 */
package com.quavatro.cyvozo.business.audio.campaign.network

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CampaignItem(
        var id: Int,
        var pic: String,
        var jmp_url: String
): ProguardKeep
