package com.quavatro.cyvozo.business.audio.background

import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo

/** The room background list: a view that shows pages of backgrounds and a presenter that loads them. */
interface RoomBgContract {
    interface RoomBgView {
        fun refreshData()

        fun showRefreshedList(data: MutableList<RoomBgInfo>)

        fun showMoreList(data: MutableList<RoomBgInfo>)

        fun showError(errorMsg: String)

        /** last: the page shown was the last one. */
        fun setLast(last: Boolean)
    }

    interface Presenter {
        fun attachView(view: RoomBgView)

        /** The first count backgrounds of room liveId. */
        fun refreshList(liveId: String, count: Int)

        /** The next count backgrounds of room liveId after the offset already shown. */
        fun loadMoreList(liveId: String, count: Int, offset: Int)
    }
}
