/*
 * Adapter whose content rows are all RecommendHolder instances regardless of view type, with
 * header and footer handling inherited from HomeHeadAndFootBaseAdapter.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter

import android.content.Context
import android.view.ViewGroup
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder

class RecRoomAdapter(ctx: Context?) : HomeHeadAndFootBaseAdapter(ctx) {

    override fun createContentViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder<*> =
            RecommendHolder.create(parent)
}
