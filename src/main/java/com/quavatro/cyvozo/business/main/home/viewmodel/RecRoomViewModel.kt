/*
 * Pages recommended rooms for a tag and keeps every accepted room in roomModels, publishing each
 * result as a RoomLoadStatus. Page 1 resets the id set and the list. Each response is filtered to
 * rooms that have a creator and an unseen id, then appended. Observers receive only the items of
 * the page just loaded, together with that page number.
 */
package com.quavatro.cyvozo.business.main.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.business.main.home.repository.HomeRepository
import com.quavatro.cyvozo.common.plugin.model.LiveModel

class RecRoomViewModel : ViewModel() {
    private val roomDataLiveData = MutableLiveData<RoomLoadStatus>()
    val liveDataRoomData: LiveData<RoomLoadStatus> = roomDataLiveData
    private val roomModels = ArrayList<LiveModel>()
    val roomModelList: List<LiveModel>
        get() = roomModels

    private val liveIds = HashSet<String>()

    @Volatile
    var hasMore = false

    fun loadRoomData(count: Int, tagId: Int, page: Int) {
        HomeRepository.fetchRoomTags(count, tagId, 0, page)
                .subscribe({
                    // The server gives hasMore as a number; only 1 means another page exists.
                    hasMore = it.hasMore == 1
                    if (page == 1) {
                        liveIds.clear()
                        roomModels.clear()
                    }
                    val itemList = buildRoomItems(filterUniqueModels(it.liveModelList), page)
                    roomDataLiveData.value = RoomLoadStatus(true, itemList, page, null)
                }) {
                    // A failure ends paging and reports page -1 rather than the requested page.
                    hasMore = false
                    roomDataLiveData.value = RoomLoadStatus(false, null, -1, it.message)
                }
    }

    private fun buildRoomItems(liveList: List<LiveModel>, page: Int): ArrayList<RecycleViewItem> {
        if (CollectionUtils.isEmpty(liveList)) {
            return ArrayList()
        }
        val roomList = ArrayList<RecycleViewItem>()
        for (liveModel in liveList) {
            roomList.add(RecycleViewItem(liveModel))
            // roomModels grows only here, so it holds filtered rooms only.
            roomModels.add(liveModel)
        }
        return roomList
    }

    /**
     * This check always runs, including on page 1. Example: a page [a, a, b without creator]
     * yields [a].
     */
    private fun filterUniqueModels(liveList: List<LiveModel>): List<LiveModel> {
        if (CollectionUtils.isEmpty(liveList)) {
            return ArrayList()
        }
        val filterList = ArrayList<LiveModel>()

        val count = liveList.size
        for (i in 0 until count) {
            val model = liveList[i]
            if (model.creator == null) {
                continue
            }
            if (liveIds.add(model.id)) {
                filterList.add(model)
            }
        }
        return filterList
    }
}
