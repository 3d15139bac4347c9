/*
 * Holds one inflated item view for a RecyclerView and adds no binding of its own.
 */
package com.quavatro.cyvozo.business.user.account.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
