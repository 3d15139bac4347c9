package com.quavatro.cyvozo.business.room.union.presenter

import com.quavatro.cyvozo.business.room.union.presenter.contract.UnionPlayCallback
import com.quavatro.cyvozo.business.room.union.presenter.contract.UnionPlayListSource
import com.quavatro.cyvozo.business.room.union.model.UnionPlayListRemoteModel
import rx.android.schedulers.AndroidSchedulers

class UnionPlayListPresenter(val view: UnionPlayCallback) {

    private var model: UnionPlayListSource? = null

    init {
        model = UnionPlayListRemoteModel()
    }

    /**
     * Results are delivered on the main thread. onDataLoaded can receive null when the mapper
     * rejects the response. On error the view gets no callback; the error is only logged.
     */
    fun loadPlayList(guildId: Int, offset: String, limit: Int, currentLiveId: String) {
        model?.getPlayList(guildId, offset, limit, currentLiveId)?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ view.onDataLoaded(it) }, PlayListErrorAction)
    }
}
