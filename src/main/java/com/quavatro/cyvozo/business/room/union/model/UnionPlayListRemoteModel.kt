/*
 * Supplies guild member pages to callers through UnionPlayListSource by delegating to the shared
 * UnionNetManager, keeping no paging state of its own.
 */
package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.business.room.union.presenter.contract.UnionPlayListSource
import com.quavatro.cyvozo.business.room.union.model.entity.UnionPlayListData
import rx.Observable

/**
 * Remote UnionPlayListSource; every argument passes unchanged to
 * UnionNetManager.getPlayList.
 */
class UnionPlayListRemoteModel : UnionPlayListSource {
    /**
     * The nullable Observable comes back from the network layer as is, so callers must handle a
     * null stream.
     */
    override fun getPlayList(backendGuildId: Int, offset: String, size: Int, currentLiveId: String): Observable<UnionPlayListData.UnionPlayListInfo?>? {
        return UnionNetManager.getPlayList(backendGuildId, offset, size, currentLiveId)
    }


}
