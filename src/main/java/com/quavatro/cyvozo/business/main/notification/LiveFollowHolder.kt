/*
 * Binds a notification user row: portrait, nick, an "ID:" label and a toggle whose state comes
 * from data.switch. Toggling is forwarded to the item listener with the bound position, the data
 * and the new checked state. The listener is given in the constructor but kept in a public mutable
 * field.
 */
package com.quavatro.cyvozo.business.main.notification

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.ToggleButton

import com.facebook.drawee.view.SimpleDraweeView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder
import com.quavatro.cyvozo.business.main.notification.model.NotifyUser

class LiveFollowHolder(itemView: View, onItemClickListener: OnItemClickListener?) : BaseRecycleViewHolder<NotifyUser>(itemView) {

    /**
     * This is read when the toggle fires, not when the row binds, so replacing it also affects
     * rows that are already bound.
     */
    var mOnItemClickListener: OnItemClickListener? = null
    private val headView: SimpleDraweeView? = findView(R.id.notify_fans_item_head) as SimpleDraweeView?
    private val nameView: TextView? = findView(R.id.notify_fans_item_name) as TextView?
    private val idView: TextView? = findView(R.id.notify_fans_item_id) as TextView?
    private val switchView: ToggleButton? = findView(R.id.notify_fans_item_switch) as ToggleButton?

    init {
        this.mOnItemClickListener = onItemClickListener
    }

    override fun bindData(data: NotifyUser?, position: Int) {
        val u = data?.user
        this.headView?.setImageURI(u?.portrait)
        this.nameView?.setText(u?.nick)
        // With no user this shows "ID:null".
        this.idView?.text = "ID:" + u?.id
        // Detach the listener first so restoring the checked state does not fire a callback
        this.switchView?.setOnCheckedChangeListener(null)
        // Any value other than 1, including null data, leaves the toggle unchecked.
        this.switchView?.isChecked = data?.switch == 1
        // The listener captures the position from this bind, so it reports that index until the
        // row is bound again.
        this.switchView?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            @Instrumented
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                VdsAgent.onCheckedChanged(this, button, isChecked)
                // isChecked is the state after the user's change.
                mOnItemClickListener?.onItemClick(position, data, isChecked)
            }
        })
    }
}
