/*
 * Binds room background entries to grid cells with a name, a thumbnail and a selected mark. The
 * mark is chosen by background id rather than position, so it stays correct across setData and
 * appendData. A cell tap opens the preview with the item's id, image, name and position, and also
 * sends a thumbnail-click tracking event.
 */
package com.quavatro.cyvozo.business.audio.background.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.imagepipeline.request.ImageRequest
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.logger.Logger
import com.quavatro.cyvozo.mechanism.image.ImageLoader
import com.quavatro.cyvozo.mechanism.route.DMGT
import com.quavatro.cyvozo.mechanism.track.Trackers
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveBackgroundThumbnailClick

class RoomBgAdapter(val mContext: Context) : RecyclerView.Adapter<ViewHolder>() {
    private val inflater = LayoutInflater.from(mContext)
    private val items = ArrayList<RoomBgInfo>()
    /**
     * Id of the marked background; 0 from a missing extra marks nothing unless an item has id 0.
     */
    private var selectedBgId = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
        val view = inflater.inflate(R.layout.audio_room_bg_item, parent, false)
        return ViewHolder(view)
    }

    fun setData(data: List<RoomBgInfo>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun appendData(data: List<RoomBgInfo>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun getItem(position: Int) : RoomBgInfo {
        return items[position]
    }

    fun selectItem(position: Int) {
        // Stores the item's id, not its position, so the mark follows the item; a position outside
        // items throws.
        selectedBgId = items[position].id
        notifyDataSetChanged()
    }

    fun setSelectedBgId(bgId: Int) {
        selectedBgId = bgId
        notifyDataSetChanged()
    }

    override fun getItemCount() : Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = items[position]
        holder.nameText.text = itemData.name
        // The tag remembers the URL already shown, so a rebind with the same picture skips another
        // image load.
        if (holder.thumb.tag == null || holder.thumb.tag != itemData.prePic) {
            ImageLoader.displayImage(holder.thumb, itemData.prePic, ImageRequest.CacheChoice.DEFAULT)
            holder.thumb.tag = itemData.prePic
        }
        Logger.logFormat("selectedPosition == position : %b", selectedBgId == itemData.id)
        // Compared per item on every bind, so each notifyDataSetChanged moves the mark to the item
        // whose id matches.
        holder.selectedMark.visibility =
                if (selectedBgId == itemData.id) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
        holder.itemView.setOnClickListener {
            // Position is passed along so that a confirmed preview can tell the list view which
            // item to select.
            DMGT.openRoomBgPreview(mContext as CyvoZoBaseActivity, itemData.id, itemData.bgPic, itemData.name, position)
            val track = TrackLiveBackgroundThumbnailClick()
            track.background_id = itemData.id.toString()
            Trackers.getTracker().trackEvent(track)
        }
    }
}
