/*
 * Base adapter that holds the selected row index, starting at the first row.
 */
package com.quavatro.cyvozo.pay.widget

import androidx.recyclerview.widget.RecyclerView

abstract class SelectableAdapter<DATA, VH : PayGearViewHolder<DATA>> : RecyclerView.Adapter<VH>() {
    /**
     * 已选档位
     */
    protected var selectedPosition: Int = 0
}
