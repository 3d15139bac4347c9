/*
 * Holds a single process-wide CardInfo.CardAudio value, created on the first getInstance call
 * under a lock so that concurrent callers share one instance.
 */
package com.quavatro.cyvozo.user.skill.ui.card

import androidx.lifecycle.MutableLiveData
import com.quavatro.cyvozo.common.plugin.model.CardInfo

class CardAudioLiveData private constructor() : MutableLiveData<CardInfo.CardAudio>() {
    companion object {
        @Volatile
        private var instance: CardAudioLiveData? = null

        fun getInstance(): CardAudioLiveData {
            return instance ?: synchronized(this) {
                instance ?: CardAudioLiveData().also { instance = it }
            }
        }
    }
}
