/*
 * Holds a RecyclerView row view and adds no state or binding of its own.
 */
package com.quavatro.cyvozo.discovery.ui.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DiscoveryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
