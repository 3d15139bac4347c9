/*
 * Loads the user's skill cards and the server's card settings into one list, and deletes or saves
 * cards. loadUserSkillCard must run first: it stores the fetched user in UserManager and only then
 * calls loadCardSettings, whose merge reads the owned cards from there. Results reach observers
 * through cardListValue and deleteResult, and failures show toasts.
 */
package com.quavatro.cyvozo.user.skill.card

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.quavatro.cyvozo.base.ui.toast.CenterToast
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.json.JsonParser
import com.quavatro.cyvozo.mechanism.http.ApiResponse
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.user.skill.SkillNetmanager
import com.quavatro.cyvozo.user.skill.model.entity.SkillCardSettingModel
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class SkillCardViewModel : ViewModel() {
    val cardListValue: MutableLiveData<List<CardInfo>> = MutableLiveData()
    val deleteResult: MutableLiveData<Int?> = MutableLiveData()

    private fun loadCardSettings() {
        SkillNetmanager.fetchCardSettings().observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<ApiResponse<SkillCardSettingModel>?> { response ->
                val availableCards: List<CardInfo> = response?.entity?.data ?: run {
                    CenterToast.getInstance().showToast("获取技能卡配置失败")
                    return@Action1
                }
                // Null when the stored user has no skill card info; the merge then starts from an
                // empty list.
                val ownedCards = UserManager.ins().userModel?.skillCardInfo?.cardInfos
                mergeCardLists(ownedCards, availableCards)
            }, CardListErrorHandler)
    }

    fun loadUserSkillCard() {
        SkillNetmanager.fetchUserInfo()
            .map(UserResultMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<UserModel?> { user ->
                if (user == null) {
                    CenterToast.getInstance().showToast("获取技能卡信息失败")
                } else {
                    UserManager.ins().setUserModel(user)
                    loadCardSettings()
                }
            }, UserInfoErrorHandler)
    }

    // Appends the configured cards whose id is not yet among the user's own cards.
    private fun mergeCardLists(ownedCards: MutableList<CardInfo>?, availableCards: List<CardInfo>?) {
        if (availableCards == null) {
            CenterToast.getInstance().showToast("技能卡配置为空")
            cardListValue.setValue(ownedCards)
        } else {
            // When the user owns cards, this is that same list from the user model, so the merge
            // adds the configured cards to it in place.
            val merged = ownedCards ?: mutableListOf()
            availableCards.forEach { candidate ->
                val existed = merged.any { it.id == candidate.id }
                if (!existed) merged.add(candidate)
            }
            cardListValue.setValue(merged)
        }
    }

    fun deleteCard(cardId: Int?, position: Int?) {
        SkillNetmanager.deleteCard(cardId).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<ApiResponse<BaseModel>?> { response ->
                if (response == null || response.entity == null || response.entity.isSuccess.not()) {
                    CenterToast.getInstance().showToast("删除失败")
                    return@Action1
                }
                // Emits the caller's position unchanged, null included, and only after a
                // successful delete.
                deleteResult.setValue(position)
            }, CardDeleteErrorHandler)
    }

    fun saveCards(cards: List<CardInfo>?) {
        val payload = JsonParser.toJson(cards)
        SkillNetmanager.saveCards(payload).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, CardSaveErrorHandler)
    }
}
