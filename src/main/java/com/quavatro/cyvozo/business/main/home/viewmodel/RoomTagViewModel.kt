/*
 * Loads the room tag list and, on success, replaces the stored tags wholesale. Each outcome is
 * reported through LiveData.
 */
package com.quavatro.cyvozo.business.main.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.business.main.home.model.HomeRoomTagModel
import com.quavatro.cyvozo.business.main.home.repository.HomeRepository

class RoomTagViewModel : ViewModel() {
    private val roomTagLiveData = MutableLiveData<RoomTagLoadStatus>()
    private val roomTags = ArrayList<HomeRoomTagModel>()

    val liveDataRoomTags: LiveData<RoomTagLoadStatus>
        get() = roomTagLiveData

    val copyRoomTags: ArrayList<HomeRoomTagModel>
        get() = ArrayList(roomTags)

    fun getRoomTag(index: Int): HomeRoomTagModel? {
        // An out-of-range index returns null; with 6 tags, index 6 or -1 both give null.
        return if (index in 0 until roomTags.size) roomTags[index] else null
    }

    fun loadRoomTags() {
        HomeRepository.fetchRoomTags(6, 0, 1, 1)
                .subscribe({ result -> //更新标签列表
                    roomTags.clear()
                    roomTags.addAll(result.roomTagList)
                    roomTagLiveData.value = RoomTagLoadStatus(true)
                }) { roomTagLiveData.value = RoomTagLoadStatus(false, it.message) }
    }
}
