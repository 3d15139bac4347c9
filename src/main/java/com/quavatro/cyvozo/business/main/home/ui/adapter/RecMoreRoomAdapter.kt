/*
 * Adapter whose content rows are SimpleItemHolder instances, with header and footer handling
 * inherited from HomeHeadAndFootBaseAdapter.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter

import android.content.Context
import android.view.ViewGroup
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder

class RecMoreRoomAdapter(ctx: Context?) : HomeHeadAndFootBaseAdapter(ctx) {

    override fun createContentViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder<*> {
        return SimpleItemHolder.create(parent)
    }

    /**
     * Returns 2 for header or footer positions and 1 for content rows.
     */
    fun isHeaderPosition(pos: Int): Int {
        return if (isHeaderOrFooter(pos)) 2 else 1
    }

}
