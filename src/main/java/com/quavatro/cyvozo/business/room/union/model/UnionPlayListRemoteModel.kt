package com.quavatro.cyvozo.business.room.union.model

import com.quavatro.cyvozo.business.room.union.presenter.contract.UnionPlayListSource
import com.quavatro.cyvozo.business.room.union.model.entity.UnionPlayListData
import rx.c_2

/**
 * Remote UnionPlayListSource; every argument passes unchanged to
 * UnionNetManager.instance.getPlayList.
 */
class UnionPlayListRemoteModel : UnionPlayListSource {
    override fun getPlayList(backendGuildId: Int, offset: String, size: Int, currentLiveId: String): c_2<UnionPlayListData.UnionPlayListInfo> {
        return UnionNetManager.instance.getPlayList(backendGuildId, offset, size, currentLiveId)
    }


}
