/*
 * Loads one tag's cards from DiscoveryRepository and publishes Pair(isAppend, info) on
 * cardsLiveData, with null info on failure. A call with a null or empty id list is a fresh load:
 * it first disposes every pending request so an older page cannot arrive after it. filterCards
 * keeps only cards listed in showCardIds, sorted by sort, and drops items left with no cards.
 */
package com.quavatro.cyvozo.discovery.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.discovery.repo.DiscoveryRepository
import com.quavatro.cyvozo.discovery.repo.entities.AccompanyInfo
import com.quavatro.cyvozo.discovery.repo.entities.CardItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class AccompanyViewModel : ViewModel() {

    val cardsLiveData = MutableLiveData<Pair<Boolean, AccompanyInfo?>>()
    private val disposables = CompositeDisposable()

    fun loadAccompany(tagId: Int, existedUserIds: MutableList<Int>?) {
        // An empty id list counts as a fresh load, the same as null.
        val isAppend = !(existedUserIds == null || existedUserIds.isEmpty())
        if (!isAppend) {
            //这是新的请求，先取消之前的分页请求
            disposables.clear()
        }

        val disposable = DiscoveryRepository.fetchAccompanyUsers(tagId, existedUserIds)
                .subscribe(Consumer {
                    cardsLiveData.setValue(Pair(isAppend, filterCards(it as AccompanyInfo)))
                }, Consumer {
                    cardsLiveData.setValue(Pair(isAppend, null))
                })
        disposables.add(disposable)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Example: showCardIds [2, 5] with cards 5 (sort 3), 7 and 2 (sort 1) leaves [2, 5]; an item
     * holding only card 7 is removed. Null or empty showCardIds returns the input unchanged;
     * otherwise each item's cardItems list is replaced in place.
     */
    private fun filterCards(accompanyInfo: AccompanyInfo?): AccompanyInfo? {
        accompanyInfo ?: return accompanyInfo
        return if (accompanyInfo.showCardIds.isNullOrEmpty()) {
            accompanyInfo
        } else {
            val accompanyCards = accompanyInfo.items?.mapNotNull { accompanyItem ->
                accompanyItem.cardItems = accompanyItem.cardItems?.filter {
                    accompanyInfo.showCardIds?.contains(it.id) ?: false
                }?.sortedWith(CardSortComparator())
                if (!accompanyItem.cardItems.isNullOrEmpty()) {
                    accompanyItem
                } else {
                    null
                }
            }
            AccompanyInfo(
                    accompanyInfo.showCardIds,
                    accompanyInfo.hasMore,
                    accompanyCards
            )
        }
    }

    class CardSortComparator : Comparator<CardItem> {
        /**
         * Orders cards by ascending sort.
         */
        override fun compare(c1: CardItem, c2: CardItem): Int = compareValues(c1.sort, c2.sort)
    }

}
