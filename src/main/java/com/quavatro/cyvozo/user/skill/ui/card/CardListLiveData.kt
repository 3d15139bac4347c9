/*
 * Process-wide LiveData that CardListViewModel fills with the server card list each time
 * getServerCards emits; it is created once, lazily, under a lock with a volatile field.
 */
package com.quavatro.cyvozo.user.skill.ui.card

import androidx.lifecycle.MutableLiveData
import com.quavatro.cyvozo.common.plugin.model.CardInfo

/**
 * 全量的技能卡列表的内容
 */
class CardListLiveData private constructor() : MutableLiveData<List<CardInfo>>() {
    companion object {
        @Volatile
        private var instance: CardListLiveData? = null

        fun getInstance(): CardListLiveData {
            return instance ?: synchronized(this) {
                instance ?: CardListLiveData().also { instance = it }
            }
        }
    }
}
