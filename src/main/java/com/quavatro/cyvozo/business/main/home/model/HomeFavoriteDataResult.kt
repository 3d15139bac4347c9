/*
 * Gson model for one page of favorite rooms, echoing the uid, page and page size; a missing live
 * list arrives as null and HomeRepository replaces it with an empty one.
 */
package com.quavatro.cyvozo.business.main.home.model

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.common.plugin.model.LiveModel

data class HomeFavoriteDataResult(@SerializedName("uid") val uid: Int,
                                  @SerializedName("page") val page: Int,
                                  @SerializedName("pagesize") val pageSize: Int,
                                  @SerializedName("live") val liveModelList: ArrayList<LiveModel>?) : ApiBaseResult()
