/*
 * Builds the skill card list for display by merging the user's saved cards with the server's card
 * definitions. loadCards puts saved cards into selectedCards, and each value of selectedCards
 * triggers a server fetch that publishes the raw list to CardListLiveData, merges and sorts it,
 * and posts the result to displayCards. Merging takes audio fields and the hint from the server
 * and marks one option per property item as selected. saveCards sends the order to the repository
 * and only logs the outcome.
 */
package com.quavatro.cyvozo.user.skill.ui.card

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.galleza.android.network.ApiBaseResult
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.common.plugin.model.CardInfo.PropertyItem
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.user.skill.repo.SkillCardRepository
import io.reactivex.functions.Consumer

class CardListViewModel : ViewModel() {
    val displayCards = MutableLiveData<List<CardInfo>>()

    private val selectedCards = MutableLiveData<List<CardInfo>?>()

    private val sortComparator: Comparator<CardInfo> = CardSortComparator

    /**
     * 加载卡片，优先选用自定义卡片
     */
    fun loadCards(lifecycle: LifecycleOwner) {
        SkillCardRepository.getAllCards().subscribe({
            /**
             * 通知更新
             *
             * 用户保存的卡片
             */
            selectedCards.value = it
        }, {
            //设置为空,至少要有一个值，这样才能触发下一层的请求
            selectedCards.value = arrayListOf()
            AppLogger.debug("获取技能卡配置信息失败！${it.message}")
        })

        /**
         * 监听用户更新
         */
        selectedCards.observe(lifecycle, Observer {
            // A new Observer is added on each loadCards call, and each value it sees starts a new
            // server request.
            SkillCardRepository.getServerCards().subscribe({ serverCard ->
                CardListLiveData.getInstance().value = serverCard

                //系统默认缺省的卡片
                val cards = mergeCards(serverCard, selectedCards.value)

                // 发送最终结果
                displayCards.value = cards
            }, {
                // A failed server request shows an empty list, whatever the saved cards are.
                displayCards.value = arrayListOf()
            })
        })
    }

    private fun mergeCards(
        serverCards: List<CardInfo>?,
        selectedCards: List<CardInfo>?
    ): List<CardInfo>? {
        // If either list is null, the server list is returned as it is, with no option selection
        // and no sorting.
        if (selectedCards == null || serverCards == null) return serverCards

        val result = ArrayList<CardInfo>()
        // The result follows the server list: a saved card with no server card of the same id is
        // dropped, and a server card with no saved match gets its first options selected.
        serverCards.forEach { card ->
            val selectedCard = selectedCards.firstOrNull { it.id == card.id }
            if (null == selectedCard) { //该卡片是新增的，全部默认显示
                card.items = mergeOptions(null, card.items)
                result.add(card)
            } else { //存在对应的卡片
                // Server values overwrite these fields on the saved card, while its own items stay
                // the basis for the option merge.
                selectedCard.fillAudio = card.fillAudio
                selectedCard.audioTitle = card.audioTitle
                selectedCard.contentHint = card.contentHint
                // 选用自定义的卡片
                selectedCard.items = mergeOptions(selectedCard.items, card.items)
                result.add(selectedCard)
            }
        }

        // 获取到所有卡片，重新排序
        result.sortWith(sortComparator)

        return result
    }

    private fun mergeOptions(
        selectedItems: MutableList<PropertyItem>?,
        serverItems: MutableList<PropertyItem>?
    ): MutableList<PropertyItem>? {
        val mergeList = arrayListOf<PropertyItem>()
        // 没有内容返回空
        if (selectedItems.isNullOrEmpty() && serverItems.isNullOrEmpty()) {
            return mergeList
        }

        // 没有已选的选项，默认选中第一项
        if (selectedItems.isNullOrEmpty()) {
            // With no saved items, the server list itself is changed and returned, with the first
            // option of each item selected.
            return if (serverItems.isNullOrEmpty()) mergeList else {
                selectDefaultOptions(serverItems)
                serverItems
            }
        }

        // 服务端没有选项时返回空
        if (serverItems.isNullOrEmpty()) {
            return mergeList
        }

        // 系统默认的处理
        serverItems.forEach { serverItem ->
            val selectedItem = selectedItems.firstOrNull { it.itemId == serverItem.itemId }
            // 默认选中项
            val selectDefaultItem = selectedItem?.options?.firstOrNull()
            // 服务端可选项目
            var serverSelectedItem = 0
            // Finds the first server option whose id equals the first saved option's id; the zero
            // guard keeps the first match. For saved option id 7 and server ids 3, 7, 9, index 1
            // is chosen; with no match the index stays 0.
            serverItem.options?.forEachIndexed { index, option ->
                if (option.optionId == selectDefaultItem?.optionId && serverSelectedItem == 0) {
                    serverSelectedItem = index
                }
            }

            // 根据服务端数据选中操作
            if (!serverItem.options.isNullOrEmpty()) {
                // Only sets a flag to true; flags already set on other options are not cleared
                // here.
                serverItem.options?.get(serverSelectedItem)?.isSelected = true
            }
        }

        mergeList.addAll(serverItems)
        return mergeList
    }

    private fun selectDefaultOptions(items: List<PropertyItem>?) {
        items?.forEach { item ->
            // 默认选中第一项
            if (!item.options.isNullOrEmpty()) {
                // An item with null or empty options is skipped.
                item.options?.get(0)?.isSelected = true
            }
        }
    }

    fun saveCards(cards: List<CardInfo>) {
        // The card order is sent as given; neither result changes any LiveData.
        SkillCardRepository.sortCards(cards)
            .subscribe(SortSuccessConsumer, SortErrorConsumer)
    }

    private object SortSuccessConsumer : Consumer<ApiBaseResult> {
        override fun accept(t: ApiBaseResult) {
            AppLogger.debug("技能卡排序，请求结果: ${t.message}")
        }
    }

    private object SortErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            AppLogger.debug("技能开排序，请求失败: ${t.message}")
        }
    }

    private object CardSortComparator : Comparator<CardInfo> {
        /**
         * Sorts by status descending, then sort descending with null as -1, then createTime
         * descending with null as 0. For equal status, sort 5 comes before sort 3; for equal sort,
         * the later createTime comes first.
         */
        override fun compare(o1: CardInfo, o2: CardInfo): Int {
            return if (o1.status == o2.status) {
                val o2Sort = o2.sort ?: -1
                val o1Sort = o1.sort ?: -1
                if (o2Sort == o1Sort) {
                    val o2Time = o2.createTime ?: 0L
                    val o1Time = o1.createTime ?: 0L
                    o2Time.compareTo(o1Time)
                } else {
                    o2Sort.compareTo(o1Sort)
                }
            } else {
                o2.status.compareTo(o1.status)
            }
        }
    }
}
