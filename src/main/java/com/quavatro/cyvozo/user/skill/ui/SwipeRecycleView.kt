/*
 * Wraps a RecyclerView with an ItemTouchHelper that allows vertical drag-to-reorder and no
 * swiping. The actual reorder is left to onItemMoveListener, whose result tells the helper whether
 * the move happened, and selection changes and clears are reported through
 * onItemStateChangedListener. While an item is actively dragged, it is raised just above its
 * highest sibling and moved by direct translation. Long-press drag follows canDrag, and startDrag
 * lets callers begin a drag only for view type 2 holders.
 */
package com.quavatro.cyvozo.user.skill.ui

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.quavatro.cyvozo.R

class SwipeRecycleView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    var canDrag = false

    var onItemMoveListener: ((ViewHolder, ViewHolder) -> Boolean)? = null
    var onItemStateChangedListener: ((ViewHolder?, Int) -> Unit)? = null

    /**
     * This method finds the maximum Z value from the given view group
     * Z i.e Elevation values of its children
     */
    private fun RecyclerView.findMaxChildElevation(view: View): Float {
        // The dragged view is skipped, so its own raised elevation never feeds into the maximum.
        val childCount = childCount
        var max = 0f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            //if this view is dragging one, ignore it
            if (child == view) continue
            val elevation = ViewCompat.getElevation(child)
            if (elevation > max) {
                max = elevation
            }
        }
        return max
    }


    private var itemTouchHelper: ItemTouchHelper? = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            val swipeFlags = 0
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: ViewHolder,
            target: ViewHolder
        ) = this@SwipeRecycleView.onItemMoveListener?.invoke(viewHolder, target) ?: false

        override fun onSwiped(viewHolder: ViewHolder, direction: Int) {

        }

        override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            onItemStateChangedListener?.invoke(viewHolder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // Reports idle after super has cleared the view, so listeners see the end of the drag.
            onItemStateChangedListener?.invoke(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE)
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {

            // We only want the active item to change
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (isCurrentlyActive) {

                    // The stored original elevation marks the item as already raised, so the raise
                    // runs once per drag instead of on every draw; this is the tag key
                    // ItemTouchHelper's default UI reads to restore the elevation when the view is
                    // cleared.
                    var originalElevation: Float? = viewHolder.itemView.getTag(R.id.item_touch_helper_previous_elevation) as Float?
                    if (originalElevation == null) {
                        originalElevation = ViewCompat.getElevation(viewHolder.itemView)
                        // Siblings at elevations 2 and 4 give the dragged item 4.01, so it draws
                        // above all of them.
                        val newElevation = recyclerView.findMaxChildElevation(viewHolder.itemView) + 0.01f
                        ViewCompat.setElevation(viewHolder.itemView, newElevation)
                        viewHolder.itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation)
                    }
                }
            }
            // Super is not called here, so this translation is the only movement applied while
            // drawing.
            viewHolder.itemView.translationX = dX
            viewHolder.itemView.translationY = dY
        }

        override fun isLongPressDragEnabled() = canDrag

    })

    init {
        itemTouchHelper?.attachToRecyclerView(this)
    }

    fun startDrag(viewHolder: ViewHolder?) {
        if (viewHolder != null && viewHolder.itemViewType == 2) {
            itemTouchHelper?.startDrag(viewHolder)
        }

    }


}
