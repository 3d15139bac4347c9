/*
 * Keeps a card list and a boolean flag in LiveData that survives configuration changes; both
 * getters hand out the mutable holder, so callers can post values as well as observe.
 */
package com.quavatro.cyvozo.business.user.account.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.quavatro.cyvozo.common.plugin.model.CardInfo

class CardInfoViewModel : ViewModel() {
    private val cardsLiveData = MutableLiveData<List<CardInfo>>()
    /**
     * Returns the same instance on every call, so all observers share one stream.
     */
    fun getCardsLiveData(): MutableLiveData<List<CardInfo>> {
        return cardsLiveData
    }
    private val stateLiveData = MutableLiveData<Boolean>()

    fun getStateLiveData(): MutableLiveData<Boolean> {
        return stateLiveData
    }
}
