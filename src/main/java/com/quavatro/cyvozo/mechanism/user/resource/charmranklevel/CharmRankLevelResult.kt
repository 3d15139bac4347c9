/*
 * Charm rank response: a version defaulting to 0 and a nullable list of level models, extending
 * ApiBaseResult.
 */
package com.quavatro.cyvozo.mechanism.user.resource.charmranklevel

import com.galleza.android.network.ApiBaseResult
import com.quavatro.cyvozo.mechanism.user.resource.ranklevel.RankLevelModel

data class CharmRankLevelResult(
        private val serialVersionUID: Long = 1,
        var version: Int = 0,
        var resources: List<RankLevelModel>? = null
) :
        ApiBaseResult()
