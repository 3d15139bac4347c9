/*
 * Binds a swipeable, draggable list of skill cards. Each row is a SwipeItemLayout whose open and
 * touch events go to the BaseSwipeRecyclerAdapter logic, so at most one row stays open. Clicks on
 * a card or its delete button first close any open row, then report the row's layoutPosition to
 * the OnSwipeButtonClickListener. Long presses and the drag handle work with the SwipeRecycleView
 * to allow reordering. Each card's status, or placeholder flag, decides its view type, whether it
 * can swipe, and how it looks.
 */
package com.quavatro.cyvozo.user.skill.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.facebook.imagepipeline.request.ImageRequest
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.display.DensityUtils
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.mechanism.media.ImageLoader
import com.quavatro.cyvozo.user.skill.ui.SwipeItemLayout
import com.quavatro.cyvozo.user.skill.ui.SwipeRecycleView

class SkillCardAdapter(context: Context, private val recyclerView: SwipeRecycleView?) : BaseSwipeRecyclerAdapter<CardInfo>(context) {
    /**
     * Optional. When it is null, clicks still close open rows but nothing else is reported.
     */
    private var swipeListener: OnSwipeButtonClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as BaseRecyclerHolder<CardInfo>, position)
    }

    fun setOnSwipeViewClickListener(swipeListener: OnSwipeButtonClickListener?) {
        this.swipeListener = swipeListener
    }

    /**
     * 绑定ViewHolder
     */
    fun bindHolder(holder: BaseRecyclerHolder<CardInfo>, position: Int) {
        var data: CardInfo? = null
        if (dataList != null) {
            data = dataList!![position]
        }
        holder.bindData(data, position)
    }

    /**
     * 创建ViewHolder
     */
    override fun createHolder(parent: ViewGroup?, viewType: Int): BaseRecyclerHolder<CardInfo> {
        val holder: SkillCardViewHolder = SkillCardViewHolder.create(parent)
        // Registers the adapter as the row's swipe listener, so that opening or touching a row
        // updates the shared open-row state.
        holder.itemView.findViewById<SwipeItemLayout>(R.id.swipeItem).swipeButtonListener = this
        holder.itemView.findViewById<ConstraintLayout>(R.id.clSkillCard).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val openSwipeLayout = getOpenSwipeLayout()
                // A tap on a card that is not the open row closes any open row and reports a
                // content click. A tap on the open row only closes it, with no click reported.
                if (openSwipeLayout == null || openSwipeLayout != holder.itemView.findViewById<SwipeItemLayout>(R.id.swipeItem)) {
                    // 点击其他

                    closeOpenSwipeLayout()
                    if (swipeListener != null) {
                        // Uses layoutPosition, read when the tap happens, so the reported index
                        // stays correct after rows are dragged or removed.
                        swipeListener!!.onSwipeContentClick(v, holder.layoutPosition)
                    }
                } else {
                    // 展开侧滑后的左滑View
                    closeOpenSwipeLayout()
                }
            }
        })
        holder.itemView.findViewById<ConstraintLayout>(R.id.clSkillCard).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // Allows dragging only for cards whose view type is 2 (approved). The listener
                // returns false, so the long press is not consumed here.
                if (recyclerView != null) {
                    recyclerView.canDrag = getItemViewType(holder.layoutPosition) == 2
                }
                return false
            }
        })
        holder.itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                closeOpenSwipeLayout()
                if (swipeListener != null) {
                    // The row is closed before the delete callback runs, so the listener gets a
                    // list with no row left open.
                    swipeListener!!.onSwipeDeleteClick(v, holder.layoutPosition)
                }
            }
        })

        holder.itemView.findViewById<ImageView>(R.id.ivDrag).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                // Pressing the drag handle starts a drag right away, without a long press.
                // Returning true consumes every touch on the handle.
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    if (recyclerView != null) {
                        recyclerView.startDrag(holder)
                    }
                }
                return true
            }
        })
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is 0 for a missing item or a placeholder. Otherwise it is the card's
        // status, for example 1 while under review and 2 once approved, which matches the checks
        // in bindData.
        val beDraged = if (dataList != null) dataList[position] else null
        return if (beDraged == null || beDraged.isPlaceHolder()) {
            0
        } else {
            beDraged.status!!
        }
    }

    class SkillCardViewHolder(itemView: View) : BaseRecyclerHolder<CardInfo>(itemView) {

        init {
            val layoutLp = itemView.findViewById<ConstraintLayout>(R.id.clSkillCard).layoutParams
            // The card is the full screen width minus 30dp. For example, a 1080 px screen at
            // density 3 gives 990 px.
            layoutLp.width = DensityUtils.getScreenWidth(this.getContext()) - DensityUtils.dp2pxInt(this.getContext(), 30)
        }

        override fun bindData(t: CardInfo?, position: Int) {
            // Swiping to reveal delete is enabled only for status 2. Placeholders and cards under
            // review stay fixed.
            itemView.findViewById<SwipeItemLayout>(R.id.swipeItem).enableScroll = (t != null && t.status == 2)//只有等于2才能滑动
            // A placeholder shows its name in the empty layout, with the default background, an
            // arrow icon and the "not lit" label. The real card content is hidden.
            if (t != null && t.isPlaceHolder()) {
                itemView.findViewById<TextView>(R.id.cardNameEmpty).setText(t.name)
                itemView.findViewById<ConstraintLayout>(R.id.clSkillCard).setBackgroundResource(R.drawable.skill_card_bg_default)
                itemView.findViewById<ImageView>(R.id.ivDrag).setImageResource(R.drawable.skill_card_arrow)
                itemView.findViewById<TextView>(R.id.cardVerify).setBackgroundResource(R.drawable.skill_card_verify_status_nothing)
                itemView.findViewById<TextView>(R.id.cardVerify).setText("未点亮")
                itemView.findViewById<Group>(R.id.groupExist).setVisibility(View.INVISIBLE)
                itemView.findViewById<ConstraintLayout>(R.id.clEmpty).setVisibility(View.VISIBLE)
            } else {
                itemView.findViewById<Group>(R.id.groupExist).setVisibility(View.VISIBLE)
                itemView.findViewById<ConstraintLayout>(R.id.clEmpty).setVisibility(View.GONE)
                itemView.findViewById<ConstraintLayout>(R.id.clSkillCard).setBackgroundResource(R.drawable.skill_card_bg)
                var title: String? = null
                // The cover is the first uploaded image. It is null when the image list is missing or empty.
                if (t != null && t.uploadImage != null && t.uploadImage!!.isNotEmpty()) title = t.uploadImage!!.get(0)
                // Passes a null URL when there is no image, so the loader gets no cover to show.
                ImageLoader.loadImage(itemView.findViewById<SafetySimpleDraweeView>(R.id.cardImage), title, ImageRequest.CacheChoice.DEFAULT)
                itemView.findViewById<TextView>(R.id.cardDesc).setText(t?.desc)
                itemView.findViewById<TextView>(R.id.cardName).setText(t?.name)
                itemView.findViewById<TextView>(R.id.cardAbsInfo).setText(t?.abstractInfo)

                val status = t?.status
                // Status 1 (under review) hides the drag handle. Status 2 shows the drag icon and
                // the success label. Any other status leaves the handle and label unchanged.
                if (status != null && status == 1) {//审核
                    itemView.findViewById<View>(R.id.ivDrag).visibility = View.INVISIBLE
                    itemView.findViewById<View>(R.id.cardVerify).setBackgroundResource(R.drawable.skill_card_verify_status_doing)
                    itemView.findViewById<TextView>(R.id.cardVerify).setText("审核中")
                } else if (status != null && status == 2) {//成功
                    itemView.findViewById<View>(R.id.ivDrag).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivDrag).setImageResource(R.drawable.skill_card_drag)
                    itemView.findViewById<View>(R.id.cardVerify).setBackgroundResource(R.drawable.skill_card_verify_status_success)
                    itemView.findViewById<TextView>(R.id.cardVerify).setText("已点亮")
                }
            }
        }

        companion object {

            fun create(parent: ViewGroup?): SkillCardViewHolder {
                val layout = LayoutInflater.from(parent?.context).inflate(R.layout.recycle_item_skill_card, parent, false)
                return SkillCardViewHolder(layout)
            }
        }
    }
}
