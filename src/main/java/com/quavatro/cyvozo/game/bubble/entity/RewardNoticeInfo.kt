/*
 * API result whose list field holds RewardNoticeItem entries and may be null.
 */
package com.quavatro.cyvozo.game.bubble.entity

import com.galleza.android.network.ApiBaseResult

data class RewardNoticeInfo(val list: List<RewardNoticeItem>?) : ApiBaseResult()
