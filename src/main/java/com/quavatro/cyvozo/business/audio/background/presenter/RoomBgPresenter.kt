/*
 * Fetches a page of backgrounds and forwards it to the attached view. refreshList and loadMoreList
 * both go through load, differing only in the offset sent and in whether the view replaces or
 * extends its list. Errors, failed answers and answers without a page all end in showError, and a
 * page sets the last flag before its items are shown.
 */
package com.quavatro.cyvozo.business.audio.background.presenter

import com.quavatro.cyvozo.business.audio.background.RoomBgContract
import com.quavatro.cyvozo.business.audio.background.model.GetBgList
import com.quavatro.cyvozo.business.audio.background.model.RoomBgModel
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo
import com.quavatro.cyvozo.network.http.response.DataResponse
import rx.Subscriber

/**
 * Loads the room's backgrounds a page at a time (the request's page size is 12) from
 * api/live/bg_list and hands each page to the view, a refresh replacing the list and a later page
 * adding to it.
 */
class RoomBgPresenter : RoomBgContract.Presenter {
    private var view: RoomBgContract.RoomBgView? = null

    override fun attachView(view: RoomBgContract.RoomBgView) {
        this.view = view
    }

    override fun refreshList(liveId: String, count: Int) {
        load(liveId, 0, true)
    }

    override fun loadMoreList(liveId: String, count: Int, offset: Int) {
        load(liveId, offset, false)
    }

    private fun load(liveId: String, offset: Int, refresh: Boolean) {
        RoomBgModel.reqRoomBgListData(liveId, 0, offset).subscribe(object : Subscriber<DataResponse<GetBgList>>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                view?.showError(e.message ?: "")
            }

            override fun onNext(response: DataResponse<GetBgList>?) {
                // If no view was ever attached, the answer is dropped.
                val target = view ?: return
                val page = response?.resultEntity
                if (response == null || !response.isSuccess || page == null) {
                    target.showError(response?.errorMessage ?: "")
                    return
                }
                // The items are copied into an ArrayList because the view takes a MutableList; a
                // null list becomes an empty one.
                val items: MutableList<RoomBgInfo> = ArrayList(page.bgList ?: emptyList())
                target.setLast(page.isLast)
                if (refresh) target.showRefreshedList(items) else target.showMoreList(items)
            }
        })
    }
}
