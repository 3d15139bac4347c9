/*
 * Plain holder for skill rows; SkillCardAdapter looks up SkillItemView inside itemView on each
 * bind.
 */
package com.quavatro.cyvozo.business.user.account.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SkillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
