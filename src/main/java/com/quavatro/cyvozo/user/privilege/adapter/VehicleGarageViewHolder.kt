/*
 * Plain view holder for garage cards; binding looks up the child views itself.
 */
package com.quavatro.cyvozo.user.privilege.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VehicleGarageViewHolder(view: View) : RecyclerView.ViewHolder(view)
