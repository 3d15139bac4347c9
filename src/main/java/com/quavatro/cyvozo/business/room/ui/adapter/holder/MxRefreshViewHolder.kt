/*
 * Binds the footer row of a list, whose refresh label passes taps on to the adapter's footer
 * listener; the bound item and its position are not used.
 */
package com.quavatro.cyvozo.business.room.ui.adapter.holder

import android.view.View
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.room.model.entity.MxDataModel
import com.quavatro.cyvozo.business.room.ui.adapter.MxAdapter

/**
 * 功能描述：列表底部的刷新项
 */
class MxRefreshViewHolder(itemView: View, listener: MxAdapter.FootListener?) : BaseRecyclerHolder<MxDataModel.MxInfo>(itemView) {

    val listener : MxAdapter.FootListener? = listener

    private val tvRefresh : View = findView(R.id.tv_refresh) as View

    override fun bindItem(item: MxDataModel.MxInfo?, position: Int) {

        // The click listener is set again on every bind and replaces the one before it.
        tvRefresh.setOnClickListener {
            // Taps that ClickUtils counts as too quick are dropped, and a null listener makes the
            // tap do nothing.
            if (ClickUtils.isFastClick(it)) {
                return@setOnClickListener
            }

            listener?.onFootClick()
        }
    }
}
