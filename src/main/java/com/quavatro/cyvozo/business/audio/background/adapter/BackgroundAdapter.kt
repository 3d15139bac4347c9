/*
 * Backs a RecyclerView grid of room backgrounds: setData replaces the list, addData appends a
 * page, and setSelectedId moves the mark, each notifying the adapter so bound rows redraw. Rows
 * get a square thumbnail when itemWidth is positive. Binding fills in the name, image and mark,
 * and wires a tap that sends a tracking event and then opens the preview screen.
 */
package com.quavatro.cyvozo.business.audio.background.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.business.audio.background.RoomBackgroundPreviewActivity
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveBackgroundThumbnailClick
import com.quavatro.cyvozo.tracker.Trackers

/**
 * The selector's grid: each background as a square thumbnail of itemWidth with its name; the
 * selected one (by id) is marked. A tap opens the background's preview.
 */
class BackgroundAdapter(private var selectedId: Int, private val itemWidth: Int) :
    RecyclerView.Adapter<BackgroundAdapter.Holder>() {

    private val items = ArrayList<RoomBgInfo>()

    fun setData(data: List<RoomBgInfo>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<RoomBgInfo>) {
        val start = items.size
        items.addAll(data)
        // Only the appended range is announced, so rows already shown stay bound; with 12 old
        // items and 5 new, positions 12 to 16 are inserted.
        notifyItemRangeInserted(start, data.size)
    }

    fun setSelectedId(id: Int) {
        selectedId = id
        // A full refresh is used because the old and the new selected rows must both rebind, and
        // their positions are not looked up.
        notifyDataSetChanged()
    }

    /** The background whose id is selected, or null when the list has none with that id. */
    fun getSelectedBg(): RoomBgInfo? = items.firstOrNull { it.id == selectedId }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_room_background, parent, false)
        // With an itemWidth of 0 or less, the thumbnail keeps the size the layout gives it.
        if (itemWidth > 0) {
            view.findViewById<View>(R.id.item_room_bg_thumb).layoutParams.apply {
                width = itemWidth
                height = itemWidth
            }
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.thumb.setImageURI(item.prePic)
        holder.selectedMark.visibility = if (item.id == selectedId) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener { view ->
            TrackLiveBackgroundThumbnailClick().apply {
                background_id = item.id.toString()
                Trackers.getInstance().sendTrackData(this)
            }
            (view.context as? Activity)?.let {
                RoomBackgroundPreviewActivity.start(it, item.id, item.bgPic, item.name, item.type)
            }
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: SimpleDraweeView = itemView.findViewById(R.id.item_room_bg_thumb)
        val name: TextView = itemView.findViewById(R.id.item_room_bg_name)
        val selectedMark: ImageView = itemView.findViewById(R.id.item_room_bg_selected)
    }
}
