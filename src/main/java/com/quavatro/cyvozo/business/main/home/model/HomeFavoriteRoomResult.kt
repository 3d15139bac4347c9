/*
 * Gson model for the favorite-state update reply, holding the state value the server returns.
 */
package com.quavatro.cyvozo.business.main.home.model

import com.galleza.android.network.ApiBaseResult
import com.google.gson.annotations.SerializedName

data class HomeFavoriteRoomResult(@SerializedName("state")
                                  val state: Int) : ApiBaseResult()
