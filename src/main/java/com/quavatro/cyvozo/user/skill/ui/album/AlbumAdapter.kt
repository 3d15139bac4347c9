/*
 * Feeds an image album to a RecyclerView as up to six image tiles, plus a trailing add tile while
 * there is room. View type 0 is an image and type 1 is the add tile, chosen by whether the
 * position falls inside items. Clicks, long clicks and deletes report to the listener and update
 * the highlighted selectedPosition. Drags through ItemDragCallback reorder items in place and
 * carry the selection to the dropped position. Only image tiles may be dragged.
 */
package com.quavatro.cyvozo.user.skill.ui.album

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.user.skill.view.ItemDragCallback

import java.util.Collections

class AlbumAdapter(
    var items: List<String?>?,
    private val itemClickListener: OnAlbumItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemDragCallback.DragListener {
    var selectedPosition = 0

    interface OnAlbumItemClickListener {
        fun onItemClicked(url: String?)
        fun onAddClicked()
        fun onDeleteClicked(position: Int)
    }

    fun updateItems(newItems: List<String?>?) {
        items = newItems
        notifyDataSetChanged()
    }

    class ItemViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    class AddViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun isItemDraggable(position: Int): Boolean {
        return (getItemViewType(position) == 0)
    }

    /**
     * Collections.swap needs items to be backed by a mutable list. Moving from 1 to 3 swaps 1 with
     * 2, then 2 with 3, so the dragged image lands at 3 and the two between shift up by one.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {

        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }

        selectedPosition = toPosition

        notifyItemMoved(fromPosition, toPosition)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == 1) {

            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.album_add_item_view, parent, false)
            AddViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.album_item_view, parent, false)
            ItemViewHolder(view)
        }

    }

    override fun getItemCount(): Int {
        // Null items show only the add tile, three items give 4 rows, and six or more give 6, so
        // the add tile disappears and items past the sixth are not shown.
        return if (items == null) 1 else if (items!!.size < 6) items!!.size + 1 else 6
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == 0) {
            val url = items?.get(position)

            holder.itemView.findViewById<SimpleDraweeView>(R.id.image_view)
                .setImageURI(url)

            if (selectedPosition == position) {

                holder.itemView.findViewById<ImageView>(R.id.image_border).visibility =
                    View.VISIBLE
            } else {

                holder.itemView.findViewById<ImageView>(R.id.image_border).visibility =
                    View.GONE
            }

            holder.itemView.setOnLongClickListener {
                // Positions are looked up from the captured url at click time because a drag can
                // move the image after this bind.
                selectedPosition = items!!.indexOf(url)

                itemClickListener.onItemClicked(url)

                notifyDataSetChanged()

                true
            }

            holder.itemView.setOnClickListener {
                itemClickListener.onItemClicked(url)

                if (selectedPosition != items?.indexOf(url)) {
                    selectedPosition = items!!.indexOf(url)
                    notifyDataSetChanged()
                }
            }

            holder.itemView.findViewById<ImageView>(R.id.image_delete_button)
                .setOnClickListener {

                    val index = items!!.indexOf(url)
                    // Keeps the highlight on the same image when an earlier one is deleted: with 2
                    // selected, deleting 1 gives 1. Deleting the selected tile moves the highlight
                    // back one place, clamped at 0.
                    if (index <= selectedPosition) {
                        selectedPosition -= 1
                        if (selectedPosition < 0) selectedPosition = 0
                    }

                    // items is not changed here; only the index is passed to the listener.
                    itemClickListener.onDeleteClicked(items!!.indexOf(url))
                }


        } else {
            holder.itemView.setOnClickListener {
                itemClickListener.onAddClicked()
            }
        }


    }

    override fun getItemViewType(position: Int): Int {

        return if (items == null || position >= items!!.size) 1 else 0

    }
}
