/*
 * Saves or deletes a skill card through SkillCardRepository and reports the outcome as a Boolean
 * on saveResult or deleteResult. A failed request sets false and toasts the throwable's message.
 */
package com.quavatro.cyvozo.user.skill.ui.card

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galleza.android.network.ApiBaseResult
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.user.skill.repo.SkillCardRepository

class CardOperationViewModel : ViewModel() {
    val saveResult = MutableLiveData<Boolean>()
    val deleteResult = MutableLiveData<Boolean>()

    fun save(card: CardInfo) {
        SkillCardRepository.postCard(card)
            .subscribe({ bsResult: ApiBaseResult ->
                ToastDispatcher.show(bsResult.message)
                // The server message is toasted on every response, and the result is true only
                // when success() holds.
                saveResult.value = bsResult.success()
            }, {
                saveResult.value = false
                ToastDispatcher.show(it.message)
            })
    }

    fun delete(id: Int) {
        SkillCardRepository.deleteCard(id)
            .subscribe({
                // Any completed delete response sets true, whatever its content.
                deleteResult.value = true
            }, {
                deleteResult.value = false
                ToastDispatcher.show(it.message)
            })
    }
}
