/*
 * Looks up the name, thumbnail and selected-mark views once per grid cell, so RoomBgAdapter can
 * rebind them without searching the layout again.
 */
package com.quavatro.cyvozo.business.audio.background.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.R

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameText: TextView = itemView.findViewById(R.id.item_room_bg_name)
    val thumb: SimpleDraweeView = itemView.findViewById(R.id.item_room_bg_thumb)
    val selectedMark: ImageView = itemView.findViewById(R.id.item_room_bg_selected)
}
