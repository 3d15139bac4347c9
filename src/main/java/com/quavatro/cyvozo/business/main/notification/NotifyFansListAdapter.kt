/*
 * Adapts a list of NotifyUser items to rows inflated from notify_fans_item, each bound by a
 * NotifyFansViewHolder. The switch listener is handed to each holder when that holder is created.
 * For that reason, setOnItemSwitchListener must be called before rows are created, because holders
 * made earlier keep the listener they were given.
 */
package com.quavatro.cyvozo.business.main.notification

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
import com.quavatro.cyvozo.business.main.notification.model.NotifyUser

class NotifyFansListAdapter: BaseRecyclerAdapter<NotifyUser>{

  constructor(context: Context?) : super(context)


  private var switchListener: OnItemSwitchListener? = null

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast assumes every holder passed in came from createHolder.
    bindHolder(holder as BaseRecyclerHolder<NotifyUser>, position);
  }

  public fun setOnItemSwitchListener(listener: OnItemSwitchListener?) {
    switchListener = listener
  }

  public fun bindHolder(holder: BaseRecyclerHolder<NotifyUser>, position: Int) {
    val array: List<NotifyUser> = getData()
    // Positions outside 0 until getItemCount() return without binding instead of failing on the
    // list lookup.
    if (position < 0 || position >= getItemCount()) {
      return
    }
    holder.bindData(array[position], position)
  }

  override fun createHolder(group: ViewGroup, viewType: Int): BaseRecyclerHolder<NotifyUser> {
    val v: View = mInflater.inflate(R.layout.notify_fans_item, group, false)
    return NotifyFansViewHolder(v, switchListener)
  }



}
