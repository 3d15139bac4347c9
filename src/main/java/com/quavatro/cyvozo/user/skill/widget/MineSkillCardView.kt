/*
 * Shows the user's skill cards in a horizontal, snapping RecyclerView with a title and an orders
 * toggle, and passes taps to an OrderListener set by the host. bindCards shows or hides the orders
 * controls and appends an empty CardInfo while the list is below the maximum. The adapter's add
 * callback and title taps both end in onTitleClicked. A scroll listener asks the adapter to
 * refresh play status when a drag starts; it is registered again on attach and removed on detach.
 */
package com.quavatro.cyvozo.user.skill.widget

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.viewLifecycleScope
import com.quavatro.cyvozo.user.skill.adapter.MineSkillCardAdapter
import kotlinx.android.synthetic.main.view_skill_card_mine.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MineSkillCardView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    interface OrderListener {
        fun onTitleClicked()
        fun onOrdersClicked()
    }

    /**
     * Can stay null; every callback uses a safe call, so taps before setSkillCardListener do
     * nothing.
     */
    private var listener: OrderListener? = null
    private var adapter: MineSkillCardAdapter? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    // Sends the "refreshPlayStatus" payload to every item so the adapter can
                    // update part of each bound card; with no adapter the count is 0.
                    adapter?.notifyItemRangeChanged(0, adapter?.itemCount ?: 0, "refreshPlayStatus")
                }
            }
        }
    }

    init {
        View.inflate(context, R.layout.view_skill_card_mine, this)
        rcSkillView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = MineSkillCardAdapter()
        rcSkillView.adapter = adapter
        // After a fling, the list snaps so the card nearest the center is centered.
        androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(rcSkillView)

        adapter?.setListener(object : MineSkillCardAdapter.OnAddListener {
            override fun onAdd() {
                listener?.onTitleClicked()
            }
        })

        title.setOnClickListener(TitleClickListener(this))

        tgBtnOrders.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtils.isFastClick(tgBtnOrders)) {
                    return
                }
                listener?.onOrdersClicked()
            }
        })

        rcSkillView.addOnScrollListener(scrollListener)
    }

    /**
     * Drops rapid repeat clicks, then calls onTitleClicked on Dispatchers.Main inside the clicked
     * view's viewLifecycleScope; the view is assumed non-null.
     */
    class TitleClickListener(private val skillCard: MineSkillCardView) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (ClickUtils.isFastClick(v)) {
                return
            }
            v!!.viewLifecycleScope.launch(Dispatchers.Main) {
                skillCard.listener?.onTitleClicked()
            }
        }
    }

    fun setEnableOrder(enableOrder: Boolean) {
        tgBtnOrders.isChecked = enableOrder
        StateListDrawable()
    }

    fun bindCards(cards: MutableList<CardInfo>?, skillMaxNum: Int){
        tgBtnOrders.visibility = if (cards == null || cards.isEmpty()){
            View.GONE
        } else {
            View.VISIBLE
        }

        tgBtnOrdersDesc.visibility = if (cards == null || cards.isEmpty()){
            View.GONE
        } else {
            View.VISIBLE
        }
        // Example: with 2 cards and skillMaxNum 3, an empty CardInfo is added, giving 3 items;
        // with 3 cards nothing is added. The caller's list is changed in place, and a null list
        // stays null.
        if ((cards?.size ?: 0) < skillMaxNum) {
            cards?.add(CardInfo())
        }
        adapter?.setCards(cards)
    }

    fun setSkillCardListener(skillCardListener: OrderListener?) {
        listener = skillCardListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // init already added the listener before the first attach, so removing it first keeps it
        // from being registered twice.
        rcSkillView?.removeOnScrollListener(scrollListener)
        rcSkillView?.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removed on detach and added again on the next attach, so it only runs while the view is
        // in a window.
        rcSkillView?.removeOnScrollListener(scrollListener)
    }
}
