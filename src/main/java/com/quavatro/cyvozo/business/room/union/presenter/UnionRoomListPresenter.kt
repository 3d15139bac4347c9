/*
 * Loads a guild's room list through UnionRoomListRemoteModel and passes each emitted result to the
 * view on the Android main thread; errors only reach RoomListErrorAction, which logs them.
 */
package com.quavatro.cyvozo.business.room.union.presenter

import com.quavatro.cyvozo.business.room.union.presenter.contract.UnionRoomCallback
import com.quavatro.cyvozo.business.room.union.model.UnionRoomListRemoteModel
import rx.android.schedulers.AndroidSchedulers

class UnionRoomListPresenter(val view: UnionRoomCallback) {

    private var model: UnionRoomListRemoteModel? = null

    init {
        model = UnionRoomListRemoteModel()
    }

    fun loadRoomList(guildId: Int, currentLiveId: String) {
        model?.fetchRoomList(guildId, currentLiveId)?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ view.onRoomListLoaded(it) }, RoomListErrorAction)
    }
}
