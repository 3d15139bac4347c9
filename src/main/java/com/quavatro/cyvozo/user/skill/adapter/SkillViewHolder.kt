/*
 * A plain holder for an inflated item view; the adapter looks up its child views from itemView at
 * bind time.
 */
package com.quavatro.cyvozo.user.skill.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SkillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
