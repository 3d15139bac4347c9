package com.quavatro.cyvozo.business.audio.campaign.network

import com.galleza.android.network.ApiBaseResult

/**
 * banner_list may be null; the repository passes an empty list on then.
 */
data class CampaignResult(
        var banner_list: List<CampaignItem>?
) : ApiBaseResult()
