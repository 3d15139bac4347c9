/*
 * Gson model for the banner response; banner_list may be absent, so data is nullable until
 * HomeRepository swaps it for an empty list.
 */
package com.quavatro.cyvozo.business.main.home.model

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel

data class ADBannerResult(@SerializedName("banner_list")
                          val data: ArrayList<HomeBannerItemModel>?) : ApiBaseResult()
