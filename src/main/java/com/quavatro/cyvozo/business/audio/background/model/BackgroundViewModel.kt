/*
 * Publishes the background selector's state through LiveData. loadBackgrounds cancels any request
 * in flight and fetches one page, and publish turns the answer into an empty or loaded state;
 * hasData decides whether a new first page shows loading first.
 */
package com.quavatro.cyvozo.business.audio.background.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Loads the room's backgrounds page by page from the server (api/live/bg_list) and publishes the
 * selector's state. Page 0 replaces the list; an empty or failed first page is the empty state.
 */
class BackgroundViewModel : ViewModel() {
    private val state = MutableLiveData<BackgroundState>()
    private var request: Subscription? = null
    private var hasData = false

    fun stateLiveData(): LiveData<BackgroundState> = state

    fun loadBackgrounds(liveId: String, page: Int, pageSize: Int) {
        val refresh = page == 0
        // Loading is shown only for a first page while nothing is loaded, so a refresh over a
        // shown list keeps it until the answer arrives.
        if (refresh && !hasData) {
            state.value = BackgroundLoading()
        }
        request?.unsubscribe()
        // The third argument is page times pageSize: page 2 with a pageSize of 12 gives 24.
        request = RoomBgModel.reqRoomBgListData(liveId, page, page * pageSize)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val list: List<RoomBgInfo> = if (response != null && response.isSuccess) {
                    response.resultEntity?.bgList ?: emptyList()
                } else {
                    emptyList()
                }
                publish(refresh, list)
            }, {
                // A failure is handled as an empty page: on page 0 it gives the empty state, on a
                // later page a loaded state with no items.
                publish(refresh, emptyList())
            })
    }

    private fun publish(refresh: Boolean, list: List<RoomBgInfo>) {
        if (refresh && list.isEmpty()) {
            hasData = false
            state.value = BackgroundEmpty()
        } else {
            hasData = true
            state.value = BackgroundLoaded(refresh, list)
        }
    }

    override fun onCleared() {
        request?.unsubscribe()
    }
}
