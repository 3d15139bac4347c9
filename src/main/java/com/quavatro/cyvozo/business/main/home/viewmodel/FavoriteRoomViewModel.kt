/*
 * Keeps the user's favorite rooms as one list that grows page by page, and publishes each load or
 * cancellation through LiveData. loadFavoriteData and cancelFavorite share favoriteRooms and
 * favoriteLiveIds. Each load emits items built from the whole accumulated list, not just the new
 * page. The subscribe callbacks set LiveData values directly, so they must run on the main thread.
 */
package com.quavatro.cyvozo.business.main.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.business.main.home.repository.HomeRepository
import com.quavatro.cyvozo.common.plugin.model.LiveModel
import com.quavatro.cyvozo.mechanism.user.UserManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class FavoriteRoomViewModel : ViewModel() {
    /**
     * Ids already in favoriteRooms, which block duplicates across pages. On page 1 buildRoomItems
     * fills it for every room; on later pages filterUniqueModels fills it.
     */
    private val favoriteLiveIds = HashSet<String>()

    private val favoriteDataLiveData = MutableLiveData<FavoriteRoomDataLoadStatus>()
    val liveDataFavoriteData: LiveData<FavoriteRoomDataLoadStatus> = favoriteDataLiveData

    private val favoriteRooms = ArrayList<LiveModel>()
    val favoriteRoomList: List<LiveModel>
        get() = favoriteRooms

    private val cancelStatusLiveData = MutableLiveData<CancelFavoriteStatus>()
    val liveCancelStatus: LiveData<CancelFavoriteStatus> = cancelStatusLiveData

    /**
     * Written in the load callback and read by callers deciding whether to request another page.
     */
    @Volatile
    var hasMore = false

    private var loading: Disposable? = null

    private val disposables = CompositeDisposable()

    fun loadFavoriteData(count: Int, page: Int) {
        val uid = UserManager.ins().uid
        // A new load drops the one still in flight: its older answer, coming last, would put back the list it replaced.
        loading?.dispose()
        loading = HomeRepository.fetchFavorites(uid, page, count)
                .subscribe({ result ->
                    hasMore = result.liveModelList!!.size >= 20
                    // Page 1 acts as a refresh: the clear stops old rooms and ids from surviving
                    // into the new list.
                    if (page == 1) {
                        favoriteLiveIds.clear()
                        favoriteRooms.clear()
                    }
                    favoriteRooms.addAll(filterUniqueModels(result.liveModelList))
                    val itemList = buildRoomItems(favoriteRooms, page)
                    favoriteDataLiveData.value = FavoriteRoomDataLoadStatus(true, itemList, null)
                }, { favoriteDataLiveData.value = FavoriteRoomDataLoadStatus(false, null, it.message) })
    }

    private fun buildRoomItems(liveList: List<LiveModel>, page: Int): ArrayList<RecycleViewItem> {
        if (CollectionUtils.isEmpty(liveList)) {
            return ArrayList()
        }
        val roomList = ArrayList<RecycleViewItem>()
        for (liveModel in liveList) {
            roomList.add(RecycleViewItem(liveModel))
            if (page == 1) {
                favoriteLiveIds.add(liveModel.id)
            }
        }
        // 第一次拉取，无更多数据，并且大于等于6条，奇数时，补充一条空数据。
        if (page == 1 && !hasMore && liveList.size >= 6 && liveList.size % 2 == 1) {
            // Example: 7 rooms with no more pages gives 8 items, the last wrapping null. 5 or 8
            // rooms get no extra item.
            roomList.add(RecycleViewItem(null))
        }
        return roomList
    }

    private fun filterUniqueModels(liveList: List<LiveModel>): List<LiveModel> {
        // After the page-1 clear the set is empty, so page 1 comes back unfiltered. It keeps rooms
        // without a creator and repeated ids within the page.
        if (CollectionUtils.isEmpty(liveList) || favoriteLiveIds.isEmpty()) {
            return liveList
        }
        val filterList = ArrayList<LiveModel>()

        val count = liveList.size
        for (i in 0 until count) {
            val model = liveList[i]
            if (model.creator == null) {
                continue
            }
            // HashSet.add returns false for an id already seen. Example: with ids {a,b}, a page
            // [b,c] keeps only c.
            if (favoriteLiveIds.add(model.id)) {
                filterList.add(model)
            }
        }
        return filterList
    }

    fun cancelFavorite(liveId: String) {
        val uid = UserManager.ins().uid
        disposables.add(HomeRepository.updateFavoriteState(uid, liveId, 0)
                .subscribe({
                    // Dropping the id lets a later page append this room again. No new
                    // favorite-data status is emitted; observers read favoriteRoomList instead.
                    favoriteLiveIds.remove(liveId)
                    favoriteRooms.removeAll { it.id == liveId }
                    cancelStatusLiveData.value = CancelFavoriteStatus(true, null)
                }, { cancelStatusLiveData.value = CancelFavoriteStatus(false, it.message) }))
    }

    override fun onCleared() {
        // Disposing both holders stops any callback from writing to LiveData after the ViewModel
        // is cleared.
        loading?.dispose()
        disposables.dispose()
        super.onCleared()
    }
}
