/*
 * Shows union rooms using a single row layout bound by RoomListViewHolder, with no footer or other
 * view types.
 */
package com.quavatro.cyvozo.business.room.union.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
import com.quavatro.cyvozo.business.room.union.model.entity.UnionRoomListData
import com.quavatro.cyvozo.business.room.union.ui.adapter.union.RoomListViewHolder

class UnionRoomAdapter(context: Context) : BaseRecyclerAdapter<UnionRoomListData.InfoBean>(context) {

    @SuppressWarnings("unchecked")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Routes RecyclerView's bind call through bindHolder, casting to the InfoBean holder type
        // that createHolder produces.
        bindHolder(holder as BaseRecyclerHolder<UnionRoomListData.InfoBean>, position)
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder<*> {
        val view = mInflater.inflate(R.layout.item_union_room, parent, false)
        return RoomListViewHolder(view)
    }

    fun bindHolder(holder: BaseRecyclerHolder<UnionRoomListData.InfoBean>, position: Int) {
        val data = data
        // Binding is skipped for any position outside 0 until itemCount, so an out-of-range
        // position draws nothing.
        if (position in 0 until itemCount)
            holder.bind(data[position], position)
    }
}
