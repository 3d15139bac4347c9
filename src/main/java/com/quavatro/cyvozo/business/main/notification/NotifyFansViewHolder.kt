/*
 * Shows one fan row: the avatar, the nickname, an "ID:" label, and a toggle that is checked when
 * the item's switch field equals 1. bindData reinstalls the toggle listener on every bind, so a
 * recycled holder reports the current position and item rather than those from an earlier bind.
 */
package com.quavatro.cyvozo.business.main.notification

import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.business.main.notification.model.NotifyUser

class NotifyFansViewHolder : BaseRecyclerHolder<NotifyUser>{

  private var avatar: SimpleDraweeView? = null;

  private var nameView: TextView? = null;

  private var idView: TextView? = null;

  private var switchView: ToggleButton? = null;

  private var listener: OnItemSwitchListener? = null;


  constructor(itemView: View, switchListener: OnItemSwitchListener?) : super(itemView) {
    avatar = findView(R.id.notify_fans_item_head) as SimpleDraweeView?
    nameView = findView(R.id.notify_fans_item_name) as TextView?
    idView = findView(R.id.notify_fans_item_id) as TextView?
    switchView = findView(R.id.notify_fans_item_switch) as ToggleButton?
    listener = switchListener
  }



  public fun getListener(): OnItemSwitchListener? {
    return listener
  }

  public fun setMOnItemClickListener(onItemClickListener: OnItemSwitchListener?) {
    listener = onItemClickListener
  }

  override fun bindData(item: NotifyUser?, position: Int) {
    avatar?.setImageURI(item?.user?.portrait)
    nameView?.setText(item?.user?.nick)
    // A null user or id renders as "ID:null", because string concatenation does not skip nulls.
    idView?.setText("ID:" + item?.user?.id)
    // detach the listener while restoring the state so the callback is not fired
    switchView?.setOnCheckedChangeListener(null)
    switchView?.isChecked = item?.switch == 1
    // The lambda fetches the listener through getListener when the toggle changes. A listener
    // replaced via setMOnItemClickListener after binding is therefore still the one called.
    switchView?.setOnCheckedChangeListener({ buttonView, isChecked -> getListener()?.onSwitchChanged(position, item, isChecked) })
  }
}
