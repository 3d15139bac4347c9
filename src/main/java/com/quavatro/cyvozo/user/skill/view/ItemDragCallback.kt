/*
 * Lets an ItemTouchHelper reorder RecyclerView items by dragging, with swiping turned off. The
 * listener decides per position whether a row may be dragged or dropped onto, and it receives each
 * accepted move as adapter positions. It must reorder its data itself, since this callback only
 * reports the move. With no listener every row is draggable, and moves are accepted but reported
 * nowhere.
 */
package com.quavatro.cyvozo.user.skill.view

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ItemDragCallback(private val listener: DragListener?) :
    ItemTouchHelper.Callback() {


    interface DragListener {
        fun onItemMoved(fromPosition: Int, toPosition: Int)
        fun isItemDraggable(position: Int): Boolean
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val viewPosition = viewHolder.layoutPosition
        if (listener?.isItemDraggable(viewPosition) == false) {
            return 0
        }
        // GridLayoutManager extends LinearLayoutManager, so the grid check must come first or
        // grids could only move vertically; other layout managers get no drag directions.
        val dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN
        } else if (recyclerView.layoutManager is LinearLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        } else {
            0
        }
        // Swipe flags are 0, so swiping is disabled and onSwiped has nothing to handle.
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        if (recyclerView.adapter == null || recyclerView.adapter!!.itemCount == 0) {
            return false
        }
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition
        val viewPosition = target.layoutPosition

        if (listener?.isItemDraggable(viewPosition) == false) {
            return false
        }
        listener?.onItemMoved(fromPosition, toPosition)

        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }
}
