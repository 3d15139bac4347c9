/*
 * Fetches the skill card settings, pairs each configured item of one card with that card's own
 * values, uploads a local image and saves the card. Results reach observers through the LiveData
 * fields, while most problems surface only as toasts. getDemoImage stays null until loadCardConfig
 * has succeeded and bindItems has found the matching configuration, the only place demoImage is
 * assigned.
 */
package com.quavatro.cyvozo.user.skill.card

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.json.JsonParser
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.http.ApiResponse
import com.quavatro.cyvozo.mechanism.http.HttpCallbacks
import com.quavatro.cyvozo.mechanism.http.HttpClient
import com.quavatro.cyvozo.user.skill.SkillNetmanager
import com.quavatro.cyvozo.user.skill.model.entity.SkillCardSettingModel
import com.quavatro.cyvozo.user.skill.model.entity.SkillPropertyPair
import com.quavatro.cyvozo.base.ui.toast.CenterToast
import org.json.JSONException
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class SkillAlbumPreviewViewModel : ViewModel() {
    /**
     * Built as SkillPropertyPair(card item, configured item) and ordered as the configuration
     * lists its items.
     */
    val itemListValue: MutableLiveData<List<SkillPropertyPair>> = MutableLiveData()
    val updateResult: MutableLiveData<Int?> = MutableLiveData()
    val uploadUrlValue: MutableLiveData<String> = MutableLiveData()
    /**
     * Receives the server's dm_error value after a successful saveCard.
     */
    val saveResult: MutableLiveData<Int?> = MutableLiveData()
    private var demoImage: String? = null

    fun getDemoImage(): String? = demoImage

    /**
     * Passing null info still fetches the settings, but bindItems then rejects it with a toast.
     */
    fun loadCardConfig(info: CardInfo?) {
        SkillNetmanager.fetchCardSettings().observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<ApiResponse<SkillCardSettingModel>?> { response ->
                val availableCards = response?.entity?.data ?: run {
                    CenterToast.getInstance().showToast("获取技能卡配置失败")
                    return@Action1
                }
                bindItems(info, availableCards)
            }, CardConfigErrorHandler)
    }

    private fun bindItems(info: CardInfo?, availableCards: List<CardInfo>?) {
        if (availableCards == null) {
            CenterToast.getInstance().showToast("技能卡配置为空")
            return
        }
        val result = info?.items
        if (info == null || result == null || result.isEmpty()) {
            CenterToast.getInstance().showToast("此技能卡的信息有误")
            return
        }

        // There is no break, so if several configured cards share the id, the last one wins.
        var matched: CardInfo? = null
        for (c in availableCards) {
            if (c.id == info.id) matched = c
        }

        if (matched == null) {
            CenterToast.getInstance().showToast("此技能卡的配置有误")
            return
        }
        val cardItems = matched.items
        if (cardItems == null || cardItems.isEmpty()) {
            CenterToast.getInstance().showToast("此技能卡的配置有误")
            return
        }

        val targetList = ArrayList<SkillPropertyPair>()
        // demoImage is set before the branch, so both the placeholder path and the merge path
        // expose it.
        demoImage = matched.demoImage
        // A placeholder card gets fresh items holding only the configured id and name, so none of
        // the values in info's items are used.
        if (info.isPlaceHolder()) {
            for (item in cardItems) {
                val pairItem = CardInfo.PropertyItem()
                pairItem.itemId = item.itemId
                pairItem.itemName = item.itemName
                targetList.add(SkillPropertyPair(pairItem, item))
            }
            itemListValue.setValue(targetList)
            return
        }

        // For each configured item, the first of info's items with the same itemId is used;
        // configured items with no match are dropped, and info's items are changed in place.
        for (item in cardItems) {
            for (update in info.items!!) {
                if (update.itemId == item.itemId) {
                    // Keep only the configured option matching the first selected one.
                    if (!update.options.isNullOrEmpty()) {
                        // Example: selected options [7, 9] and configured options [5, 7] leave
                        // options as [configured 7]; if no configured option has id 7, options
                        // ends up null.
                        val firstId = update.options?.get(0)?.optionId
                        update.options = null
                        val configOptions = item.options
                        if (configOptions != null) {
                            for (configOption in configOptions) {
                                if (configOption.optionId == firstId) update.options = mutableListOf(configOption)
                            }
                        }
                    }
                    targetList.add(SkillPropertyPair(update, item))
                    break
                }
            }
        }
        // If nothing matched, itemListValue keeps its previous value and no toast is shown.
        if (targetList.isNotEmpty()) {
            itemListValue.setValue(targetList)
        }
    }

    fun uploadImage(localPath: String?) {
        if (localPath.isNullOrEmpty()) return
        HttpClient.upload(localPath, object : HttpCallbacks.HttpCallback {
            override fun onSuccess(statusCode: Int, body: String?) {
                var json: JSONObject? = null
                try {
                    json = JSONObject(body)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // An unparseable body and a nonzero dm_error both show the upload-failure toast;
                // optInt gives 0 when dm_error is absent, so a missing field counts as success.
                if (json == null || json.optInt("dm_error") != 0) {
                    ToastDispatcher.show(ResourceUtils.getString(R.string.account_upload_fail))
                    return
                }
                val remote = json.optString("url")
                // A success without a url emits nothing and shows no toast.
                if (remote.isNullOrEmpty()) return
                uploadUrlValue.setValue(remote)
            }

            // Transport failures are only logged; uploadUrlValue does not change and the user gets
            // no message.
            override fun onFailure(statusCode: Int, content: String?, throwable: Throwable?) {
                AppLogger.error(
                    "SkillAlbumPreviewViewModel-uploadImage-onFailure:" + statusCode + '-' + content + '-' +
                        throwable?.toString()
                )
            }
        }, null)
    }

    fun saveCard(info: CardInfo?) {
        val json = JsonParser.toJson(info)
        if (json.isNullOrEmpty()) return
        SkillNetmanager.saveCard(json).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<ApiResponse<BaseModel>?> { response ->
                if (response == null || response.entity == null) return@Action1
                if (response.entity.isSuccess) {
                    saveResult.setValue(response.entity.dm_error)
                } else {
                    CenterToast.getInstance().showToast(response.entity.error_msg)
                }
            }, CardSaveErrorHandler)
    }
}
