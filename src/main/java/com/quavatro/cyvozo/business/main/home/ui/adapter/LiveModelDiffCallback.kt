/*
 * Gives DiffUtil the sizes of an old and a new LiveModel list and compares their entries by
 * position, so the difference between the two lists can be worked out.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.quavatro.cyvozo.common.plugin.model.LiveModel

class LiveModelDiffCallback constructor(oldList: List<LiveModel>, newList: List<LiveModel>) : DiffUtil.Callback() {
    private val oldDataList: List<LiveModel> = oldList
    private val newDataList: List<LiveModel> = newList

    /**
     * Both checks use LiveModel equality, so an entry that differs is reported as removed and
     * inserted rather than changed, and areContentsTheSame is always true whenever it is reached.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldDataList[oldItemPosition] == newDataList[newItemPosition]

    override fun getOldListSize() = oldDataList.size

    override fun getNewListSize() = newDataList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldDataList[oldItemPosition] == newDataList[newItemPosition]

}
