/*
 * Adapter building LongPressItemHolder content rows, each handed the click callback that is
 * current when it is created.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter

import android.content.Context
import android.view.ViewGroup
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.common.plugin.model.LiveModel

class HomeFavoriteAdapter(ctx: Context?) : HomeHeadAndFootBaseAdapter(ctx) {
    private var clickListener: ((LiveModel, Int) -> Unit)? = null

    /**
     * The listener is copied into each holder at creation, so a later call does not reach holders
     * already built; set it before the list lays out.
     */
    fun setClickListener(listener: ((LiveModel, Int) -> Unit)?) {
        this.clickListener = listener
    }

    override fun createContentViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder<*> {
        val holder = LongPressItemHolder.create(parent)
        holder.setListener(clickListener)
        return holder
    }

    /**
     * Returns 2 for header or footer positions and 1 otherwise.
     */
    fun isHeaderPosition(pos: Int): Int {
        return if (isHeaderOrFooter(pos)) 2 else 1
    }

}
