/*
 * API result whose optional reward list defaults to null.
 */
package com.quavatro.cyvozo.game.bubble.entity

import com.galleza.android.network.ApiBaseResult

data class BubbleRewardInfo(
        var reward_list: List<Reward>? = null
): ApiBaseResult()
