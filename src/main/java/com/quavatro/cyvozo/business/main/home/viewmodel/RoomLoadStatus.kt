/*
 * Carries one page load's result: success flag, items, page, optional error.
 */
package com.quavatro.cyvozo.business.main.home.viewmodel

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem

data class RoomLoadStatus (
        val succeed: Boolean, val data: ArrayList<RecycleViewItem>?, val page: Int, val error: String? = null)
