/*
 * Plain view holder for history rows; VehicleHistoryAdapter looks up the child views on each bind.
 */
package com.quavatro.cyvozo.user.privilege.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HistoryItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
