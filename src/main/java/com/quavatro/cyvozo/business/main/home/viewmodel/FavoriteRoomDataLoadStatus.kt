/*
 * Outcome of a favorite-room load: a success flag, the built list items when it worked, and
 * optional error text.
 */
package com.quavatro.cyvozo.business.main.home.viewmodel

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem

data class FavoriteRoomDataLoadStatus(val succeed: Boolean, val data: ArrayList<RecycleViewItem>?, val error: String? = null)
