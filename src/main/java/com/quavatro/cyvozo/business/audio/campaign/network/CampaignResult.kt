package com.quavatro.cyvozo.business.audio.campaign.network

import com.galleza.android.network.ApiBaseResult

/**
 * banner_list may be null and is passed on unchanged.
 */
data class CampaignResult(
        var banner_list: List<CampaignItem>?
) : ApiBaseResult()
