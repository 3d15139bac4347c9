/*
 * Binds vehicle records into history rows showing icon, name, source, time and a duration label.
 * The adapter keeps its own list copied from the constructor. addItems appends later pages without
 * notifying, so the caller must signal the change, as VehicleHistoryFragment does through the
 * wrapping adapter.
 */
package com.quavatro.cyvozo.user.privilege.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.user.privilege.bean.VehicleRecordItem

class VehicleHistoryAdapter(items: List<VehicleRecordItem>) : RecyclerView.Adapter<HistoryItemViewHolder>() {
    private val items = ArrayList<VehicleRecordItem>()

    init {
        this.items.addAll(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryItemViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemCount() = this.items.size

    override fun onBindViewHolder(holder: HistoryItemViewHolder, position: Int) = bindItem(holder, position)

    fun addItems(items: List<VehicleRecordItem>) {
        this.items.addAll(items)
    }

    private fun createItemViewHolder(parent: ViewGroup, viewType: Int): HistoryItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.history_list_item, parent, false)
        return HistoryItemViewHolder(view)
    }

    private fun bindItem(holder: HistoryItemViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<SimpleDraweeView>(R.id.icon_view).setImageURI(item.iconUrl)
        holder.itemView.findViewById<TextView>(R.id.name).text = item.name
        holder.itemView.findViewById<TextView>(R.id.channel).text = item.from
        holder.itemView.findViewById<TextView>(R.id.time).text = item.time
        // Duration is scaled by 1000 as seconds, so 90,000 becomes 90,000,000 ms and reads as 1
        // day 1 hour.
        holder.itemView.findViewById<TextView>(R.id.expire_time).text = VehicleDurationFormatter.formatDuration(item.duration * 1000)

    }
}
