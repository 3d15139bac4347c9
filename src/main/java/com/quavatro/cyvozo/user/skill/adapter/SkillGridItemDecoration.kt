/*
 * Spaces items in a four-column grid. Every item gets 10dp above it, and every item except the
 * last in its row of four also gets 8.5dp on its right.
 */
package com.quavatro.cyvozo.user.skill.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.base.ui.display.DensityUtils
import com.quavatro.cyvozo.base.utils.ResourceUtils

class SkillGridItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLastInRow(parent, parent.getChildAdapterPosition(view))) {
            outRect.set(0, DensityUtils.dp2pxInt(ResourceUtils.getAppContext(), 10), 0, 0)
        } else {
            outRect.set(0, DensityUtils.dp2pxInt(ResourceUtils.getAppContext(), 10), DensityUtils.dp2px(ResourceUtils.getAppContext(), 8.5f), 0)
        }
    }

    // 是同一行的最后一个
    private fun isLastInRow(parent: RecyclerView, position: Int): Boolean {
        // For position 3, (3 + 1) % 4 == 0, so the fourth item is last in its row. With a layout
        // manager that is not a GridLayoutManager, this returns false and every item gets the
        // right gap.
        return parent.layoutManager is GridLayoutManager && ((position + 1) % 4 == 0)
    }
}
