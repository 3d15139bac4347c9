package com.quavatro.cyvozo.business.user.account.fragments

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.common.plugin.model.CardInfo

/**
 * The profile's skill state: the user's skill cards (null when there are none) and whether an
 * order can be placed with this user.
 */
class SkillViewModel : ViewModel() {
    val cardsLiveData = MutableLiveData<List<CardInfo>?>()
    val stateLiveData = MutableLiveData<Boolean>()
}
