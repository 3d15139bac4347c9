/*
 * Shows intimate records in a RecyclerView, with an empty-slot layout for placeholder entries and
 * a full card layout for the rest. getItemViewType reads each entry's placeHolder flag,
 * onCreateViewHolder inflates the matching layout for that type, and onBindViewHolder fills the
 * card fields through FriendShipFragment helpers and attaches click handlers. Two stateless
 * singleton listeners are shared by all rows, and a per-entry listener carries the user id; each
 * one acts only when ClickUtils.isValidClick passes.
 */
package com.quavatro.cyvozo.business.user.account.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.common.plugin.model.Intimate
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.route.DMGT
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam

/**
 * The list is kept as passed, and the adapter has no method to replace it or to notify changes.
 */
class IntimateAdapter(private val intimates: List<Intimate>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 comes from getItemViewType for placeholders; any other type gets the card layout.
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_intimate_empty_item, parent, false)
            ItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_intimate_item, parent, false)
            CardViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return intimates.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Card rows rebind every field each time, because a recycled view still shows the previous
        // entry's data.
        if (holder is CardViewHolder) {
            val intimate = intimates[position]
            holder.itemView.findViewById<View>(R.id.title_background)
                    .background = FriendShipFragment.createGradientDrawable(intimate.itmColors)
            holder.itemView.findViewById<AutoScaleDraweeView>(R.id.friend_icon)
                    .setImageURI(intimate.itmIcon)
            // For example, level 3 with name Alpha is shown as "Lv3 Alpha".
            holder.itemView.findViewById<TextView>(R.id.friend_name).text = "Lv${intimate.itmLevel} ${intimate.itmName}"
            holder.itemView.findViewById<AutoScaleDraweeView>(R.id.friend_avatar)
                    .setImageURI(intimate.portrait)
            holder.itemView.findViewById<TextView>(R.id.friend_nick).text = intimate.nick
            // The same creation timestamp feeds both the start date and the elapsed-day count
            // below.
            holder.itemView.findViewById<TextView>(R.id.friend_ship_start_date).text =
                    FriendShipFragment.formatDate(intimate.itmCreateAt)
            holder.itemView.findViewById<TextView>(R.id.friend_ship_duration).text =
                    FriendShipFragment.formatElapsedDays(intimate.itmCreateAt)
            holder.itemView.findViewById<AutoScaleDraweeView>(R.id.friend_background)
                    .setImageURI(intimate.itmBackground)

            // A new listener is built on each bind so it holds the current entry; avatar taps open
            // that user's profile, while taps anywhere else on the card only show a toast.
            holder.itemView.findViewById<AutoScaleDraweeView>(R.id.friend_avatar)
                    .setOnClickListener(IntimateClickListener(intimate))
            holder.itemView.setOnClickListener(ComingSoonClickListener)
        } else if (holder is ItemViewHolder) {
            // The placeholder slot opens the intimate settings web page.
            holder.itemView.setOnClickListener(IntimateSettingsClickListener)
        }
    }

    // Placeholder entries use view type 0, real intimates view type 1
    override fun getItemViewType(position: Int): Int {
        return if (intimates[position].placeHolder) {
            0
        } else {
            1
        }
    }

    /**
     * Holds no state, so one instance can serve every placeholder row.
     */
    object IntimateSettingsClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (ClickUtils.isValidClick(view)) {
                InKeWebActivity.openLink(view.context, WebKitParam(H5Url.INTIMATE_SETTINGS.url))
            }
        }
    }

    object ComingSoonClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (ClickUtils.isValidClick(view)) {
                ToastDispatcher.show("未完成功能，敬请期待")
            }
        }
    }

    /**
     * Needs a separate instance per entry because it must carry that entry's uid.
     */
    class IntimateClickListener(private val intimate: Intimate) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ClickUtils.isValidClick(view)) {
                DMGT.gotoUserProfile(view.context, intimate.uid)
            }
        }

    }
}
