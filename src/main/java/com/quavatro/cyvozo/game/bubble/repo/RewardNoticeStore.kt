/*
 * Holds one shared MutableLiveData of RewardNoticeItem, and the getter returns it as is, so
 * callers can post to it.
 */
package com.quavatro.cyvozo.game.bubble.repo

import androidx.lifecycle.MutableLiveData
import com.quavatro.cyvozo.game.bubble.entity.RewardNoticeItem

object RewardNoticeStore {
    private val noticeLiveData = MutableLiveData<RewardNoticeItem>()

    fun getNoticeLiveData() = noticeLiveData
}
