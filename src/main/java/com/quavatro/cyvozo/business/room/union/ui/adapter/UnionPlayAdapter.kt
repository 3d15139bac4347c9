/*
 * Lists union play entries, using one item layout for normal rows and a footer layout for entries
 * flagged isFoot. getItemViewType picks the row type from each data item, createHolder inflates
 * the matching holder, and binding goes through a bounds-checked bindHolder. Footer rows bind
 * nothing.
 */
package com.quavatro.cyvozo.business.room.union.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
import com.quavatro.cyvozo.business.room.union.model.entity.UnionPlayListData
import com.quavatro.cyvozo.business.room.union.ui.adapter.union.PlayListViewHolder
import com.quavatro.cyvozo.common.plugin.model.FromEntity

class UnionPlayAdapter(context: Context, private val fromEntity: FromEntity) : BaseRecyclerAdapter<UnionPlayListData.InfoBean>(context) {

    private val normalType = 1
    private val footType = 2

    @SuppressWarnings("unchecked")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both holder kinds built in createHolder are BaseRecyclerHolder of InfoBean, so this cast
        // matches them.
        bindHolder(holder as BaseRecyclerHolder<UnionPlayListData.InfoBean>, position)
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder<*> {
        if (viewType == footType) {
            val view = mInflater.inflate(R.layout.layout_home_recommend_foot_view, parent, false)
            return FootHolder(view)
        }
        val view = mInflater.inflate(R.layout.item_union_play, parent, false)
        return PlayListViewHolder(view, fromEntity)
    }

    // Footer row at the end of the list; shows no item data.
    private class FootHolder(itemView: View?) : BaseRecyclerHolder<UnionPlayListData.InfoBean>(itemView) {

        override fun bind(data: UnionPlayListData.InfoBean?, position: Int) {}
    }

    fun bindHolder(holder: BaseRecyclerHolder<UnionPlayListData.InfoBean>, position: Int) {
        val data = data
        // Positions outside 0 until itemCount are skipped; with five items, position 5 binds
        // nothing.
        if (position in 0 until itemCount)
            holder.bind(data[position], position)
    }

    override fun getItemViewType(position: Int): Int {
        // An item with isFoot true becomes footType; any other item falls back to the base
        // adapter's type.
        if ((data[position] as UnionPlayListData.InfoBean).isFoot) return footType
        return super.getItemViewType(position)
    }

    override fun getItemId(position: Int): Long {
        // The id is the position itself, so position 3 reports id 3 whatever item sits there.
        return position.toLong()
    }
}
