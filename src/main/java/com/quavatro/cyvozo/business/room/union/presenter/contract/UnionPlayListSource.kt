/*
 * Play-list data source used by UnionPlayListPresenter and implemented by
 * UnionPlayListRemoteModel; the returned Observable may be null.
 */
package com.quavatro.cyvozo.business.room.union.presenter.contract

import com.quavatro.cyvozo.business.room.union.model.entity.UnionPlayListData
import rx.Observable

interface UnionPlayListSource {
    fun getPlayList(guildId: Int, offset: String, limit: Int, currentLiveId: String): Observable<UnionPlayListData.UnionPlayListInfo?>?
}
