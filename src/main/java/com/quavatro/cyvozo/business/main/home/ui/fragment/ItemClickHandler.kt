/*
 * Forwards each list item click to HomeCommonFragment.openLiveRoom with the adapter and the
 * clicked position, and that method opens a live room only when the item holds a LiveModel.
 */
package com.quavatro.cyvozo.business.main.home.ui.fragment

import android.view.View
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener
import com.quavatro.cyvozo.business.main.home.ui.adapter.HomeCommonAdapter

/**
 * 点击处理器：处理列表项点击事件
 */
internal class ItemClickHandler(
    private val adapter: HomeCommonAdapter,
    private val fragment: HomeCommonFragment
) : OnItemClickListener {
    override fun onItemClick(view: View, holder: BaseRecyclerHolder<Any>, position: Int) {
        // 打开对应的直播间
        fragment.openLiveRoom(adapter, position)
    }
}
