/*
 * Shares one process-wide LiveData of card states, created lazily under a lock, so that separate
 * screens can publish and observe the state of a card.
 */
package com.quavatro.cyvozo.user.skill.ui.card

import androidx.lifecycle.MutableLiveData

class CardStateLiveData private constructor() : MutableLiveData<CardStateLiveData.State>() {
    companion object {
        @Volatile
        private var instance: CardStateLiveData? = null

        fun getInstance(): CardStateLiveData {
            return instance ?: synchronized(this) {
                instance ?: CardStateLiveData().also { instance = it }
            }
        }
    }

    /**
     * Pairs a card id with a state string.
     */
    data class State(val cardId: Int, val state: String)
}
