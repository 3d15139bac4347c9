/*
 * Lists rewards in a RecyclerView, drawing each row from the prize found by its gift id, with a
 * footer row for any entry flagged last. getItemViewType reads that flag, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder passes the entry to that holder's bind.
 */
package com.quavatro.cyvozo.game.bubble.internal

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter
import com.quavatro.cyvozo.base.utils.time.TimeUtils
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.game.bubble.entity.Prize
import com.quavatro.cyvozo.game.bubble.entity.Reward
import java.util.Locale

class RewardListAdapter(context: Context?,
                        private val prizes: SparseArray<Prize>?)
  : BaseRecyclerAdapter<Reward>(context) {

  /**
   * Rows not flagged last keep the base adapter's view type and get a RewardViewHolder.
   */
  private val footerViewType = 2

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as BaseRecyclerHolder<Reward>).bind(getDatas()?.get(position), position)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder<Reward> =
      if (viewType == footerViewType) {
        FooterViewHolder(mInflater.inflate(R.layout.bubble_item_footview, parent, false))
      } else {
        RewardViewHolder(mInflater.inflate(R.layout.bubble_reward_item, parent, false), prizes)
      }

  /**
   * getDatas() is asserted non-null, so the list must be set before the RecyclerView asks for
   * types.
   */
  override fun getItemViewType(position: Int): Int = if (getDatas()!![position].isLast) footerViewType else super.getItemViewType(position)

  override fun getItemId(position: Int): Long = position.toLong()

  class FooterViewHolder(itemView: View) : BaseRecyclerHolder<Reward>(itemView) {

    override fun bind(reward: Reward?, position: Int) {}
  }

  class RewardViewHolder(itemView: View, private val prizes: SparseArray<Prize>?) : BaseRecyclerHolder<Reward>(itemView) {

    /**
     * If the reward, the prize map or this gift's prize is missing, the row keeps its inflated
     * content, or what it last showed when recycled.
     */
    override fun bind(reward: Reward?, position: Int) {
      reward ?: return
      prizes ?: return
      val prize = prizes.get(reward.gift_id) ?: return

      itemView.findViewById<AutoScaleDraweeView>(R.id.head_icon).setImageURI(prize.imageUrl)
      itemView.findViewById<TextView>(R.id.tv_name).text = prize.name
      // Scaling by 1000L treats optime as seconds and computes the milliseconds as a Long.
      itemView.findViewById<TextView>(R.id.tv_date).text = TimeUtils.format(reward.optime * 1000L, "yyyy-MM-dd HH:mm:ss")
      // Type 1 rows append the validity span to the name and show desc with no diamond; other rows
      // show the prize's gold beside the diamond.
      if (reward.type == 1) {
        itemView.findViewById<TextView>(R.id.tv_name).text = "${prize.name} (${formatDuration(reward.vehicle_valid_time * 1000L)} )"
        itemView.findViewById<TextView>(R.id.tv_num).text = if (TextUtils.isEmpty(reward.desc)) "" else reward.desc
        itemView.findViewById<ImageView>(R.id.iv_diamond).visibility = View.GONE
      } else {
        itemView.findViewById<TextView>(R.id.tv_name).text = prize.name
        itemView.findViewById<TextView>(R.id.tv_num).text = prize.gold.toString()
        itemView.findViewById<ImageView>(R.id.iv_diamond).visibility = View.VISIBLE
      }
    }

    /**
     * Keeps whole days and leftover whole hours: 93,600,000 ms is 1 day and 2 hours, giving 1天2小时;
     * anything under one hour, including zero, shows as 1小时.
     */
    private fun formatDuration(l: Long): String {
      val days = l / (1000 * 60 * 60 * 24) // 毫秒/(1000*60*60*24)得间隔天数
      val hours = (l - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60) // 减去天数的毫秒数得出小时
      return when {
        days > 0 -> if (hours > 0) String.format(Locale.ENGLISH, "%d天%d小时", days, hours) else String.format(Locale.ENGLISH, "%d天", days)
        hours > 0 -> String.format(Locale.ENGLISH, "%d小时", hours)
        else -> String.format(Locale.ENGLISH, "%d小时", 1)
      }
    }
  }
}
