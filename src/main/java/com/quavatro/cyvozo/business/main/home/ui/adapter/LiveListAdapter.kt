/*
 * Feeds a list of LiveModel items into RecyclerView rows created by RoomMessageHolder.Factory. The
 * list is replaced either wholesale or through a DiffUtil pass that sends only the changed
 * positions. The click callback is handed to each holder when it is created.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.common.plugin.model.LiveModel

class LiveListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: ((LiveModel, Int) -> Unit)? = null
    /**
     * Replaced, never mutated in place; both update paths swap the reference.
     */
    private var items: List<LiveModel> = arrayListOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast matches createHolder, which is the only source of holders for this adapter.
        bindHolder(holder as RoomMessageHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType) as RecyclerView.ViewHolder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 使用 DiffUtil 增量更新
     */
    fun updateWithDiff(newData: List<LiveModel>) {
        val oldData = items
        // The new list is stored before dispatch because the notify calls that dispatchUpdatesTo
        // makes can lead to getItemCount and binds, which must see newData.
        items = newData
        val diffResult = DiffUtil.calculateDiff(LiveModelDiffCallback(oldData, newData))
        diffResult.dispatchUpdatesTo(this)
    }

    fun setData(data: List<LiveModel>) {
        items = data
        // Use when no diff is wanted; every visible row rebinds.
        notifyDataSetChanged()
    }

    fun createHolder(parent: ViewGroup, viewType: Int): RoomMessageHolder {
        val holder = RoomMessageHolder.Factory.create(parent)
        // The current listener is copied at creation, so call setListener before rows are created
        // or existing holders keep the old value.
        holder.setOnItemClickListener(listener)
        return holder
    }

    fun bindHolder(holder: RoomMessageHolder, position: Int) {
        holder.bind(items[position], position)
    }

    fun setListener(listener: ((LiveModel, Int) -> Unit)?) {
        this.listener = listener
    }
}
