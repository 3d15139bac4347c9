/*
 * Binds garage vehicles into cards in one of two modes chosen by showExpiry. Expiry mode shows
 * each vehicle's expireTime and marks one selected row. Stock mode shows the owned count and a
 * formatted duration. The selected row starts at the last item whose vehicle is flagged isSelected
 * and is tracked in selectedIndex. A card tap updates it in expiry mode and then redraws the whole
 * list. Card and preview taps go to the optional VehicleGarageListener; with no listener, no click
 * handlers are attached.
 */
package com.quavatro.cyvozo.user.privilege.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.user.privilege.bean.VehicleGarageItem

class VehicleGarageAdapter(
    private val showExpiry: Boolean,
    items: List<VehicleGarageItem>,
    private val listener: VehicleGarageListener?
) : RecyclerView.Adapter<VehicleGarageViewHolder>() {
    /**
     * The adapter's own copy of the constructor list, so later changes to the caller's list do not
     * reach it.
     */
    val items: MutableList<VehicleGarageItem> = ArrayList()
    /**
     * -1 means no row is selected, since it matches no index.
     */
    var selectedIndex = -1

    init {
        this.items.addAll(items)
        // If several vehicles are flagged, the last one wins. indexOf finds the first item equal
        // to it.
        this.items.forEach {
            if (it.vehicle.isSelected)
                selectedIndex = this.items.indexOf(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleGarageViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemCount() = this.items.size

    override fun onBindViewHolder(holder: VehicleGarageViewHolder, position: Int) = bindItem(holder, position)

    private fun createItemViewHolder(parent: ViewGroup, viewType: Int): VehicleGarageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.vehicle_page_list_item, parent, false)
        return VehicleGarageViewHolder(view)
    }

    private fun bindItem(holder: VehicleGarageViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.name).text = item.vehicle.name

        // A vehicle id of -1 is drawn as an empty slot: a placeholder icon, no image and no
        // preview button.
        if (item.vehicle.id == -1) {
            holder.itemView.findViewById<ImageView>(R.id.empty_icon).visibility = View.VISIBLE
            holder.itemView.findViewById<SimpleDraweeView>(R.id.res_icon).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.preview_button).visibility = View.GONE
        } else { // ordinary vehicle
            holder.itemView.findViewById<TextView>(R.id.preview_button).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.empty_icon).visibility = View.GONE
            holder.itemView.findViewById<SimpleDraweeView>(R.id.res_icon).visibility = View.VISIBLE
            holder.itemView.findViewById<SimpleDraweeView>(R.id.res_icon).setImageURI(item.vehicle.iconUrl)
        }

        if (showExpiry) {
            holder.itemView.findViewById<TextView>(R.id.res_count).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.expiry_date).text = (item.vehicle.expireTime)
            // The row is found with indexOf rather than position, so equal items resolve to the
            // first match.
            if (this.items.indexOf(item) == selectedIndex) {
                holder.itemView.findViewById<Group>(R.id.selected_mark).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<Group>(R.id.selected_mark).visibility = View.GONE
            }
            holder.itemView.findViewById<ImageView>(R.id.icon_expire).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.icon_expire).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.res_count).visibility = View.VISIBLE
            holder.itemView.findViewById<Group>(R.id.selected_mark).visibility = View.GONE
            // Duration is treated as seconds. For example, 7200 becomes 7,200,000 ms and reads as
            // 2 hours.
            val millis = item.vehicle.duration * 1000
            holder.itemView.findViewById<TextView>(R.id.expiry_date).text = VehicleDurationFormatter.formatDuration(millis)
            holder.itemView.findViewById<TextView>(R.id.res_count).text = item.count.toString()
        }

        listener?.apply {
            holder.itemView.setOnClickListener {
                if (ClickUtils.isFastClick(it)) {
                    return@setOnClickListener
                }
                // The selected flag is true when the tapped row differs from the current
                // selection, and it is computed before selectedIndex changes. In stock mode taps
                // never move selectedIndex.
                listener.onSelect(item, selectedIndex != this@VehicleGarageAdapter.items.indexOf(item))
                if (showExpiry) {
                    selectedIndex = this@VehicleGarageAdapter.items.indexOf(item)
                    // Every row is redrawn so the old mark is cleared and the new one shown.
                    this@VehicleGarageAdapter.notifyDataSetChanged()
                }
            }

            holder.itemView.findViewById<TextView>(R.id.preview_button).setOnClickListener {
                if (ClickUtils.isFastClick(it)) {
                    return@setOnClickListener
                }
                listener.onPreview(item)
            }
        }

    }
}
