/*
 * Lists the user's skill cards and rebuilds the adapter each time the view model's card list
 * changes. Cards with status 2 can be reordered by dragging, and the new order is saved back
 * through the view model. The drag callback reaches the current adapter through adapterProvider,
 * because the adapter is replaced on every data change. A shared CardStateLiveData reports card
 * changes: the list reloads at once while the page is resumed, or is marked in pendingRefresh and
 * reloaded on the next onResume. The list also reloads on every onStart.
 */
package com.quavatro.cyvozo.user.skill.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSkillEditClick
import com.quavatro.cyvozo.tracker.Trackers
import com.quavatro.cyvozo.user.skill.ui.SkillCardEditActivity
import com.quavatro.cyvozo.user.skill.ui.card.CardListViewModel
import com.quavatro.cyvozo.user.skill.ui.card.CardStateLiveData
import com.quavatro.cyvozo.user.skill.view.DragSwipeCallback
import com.quavatro.cyvozo.user.skill.view.SkillCardItemView
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer
import java.util.Collections

class SkillCardListFragment : Fragment() {

    /**
     * Replaced on every displayCards emission, and read only to count the sortable cards when the
     * editor opens.
     */
    private var cardAdapter: CardAdapter? = null
    private var viewModel: CardListViewModel? = null
    private var itemTouchHelper: ItemTouchHelper? = null


    private var paused = false //  页面是否在暂停状态（页面处于后台）
    private var pendingRefresh = false // 标记在暂停状态需要刷新的动作，然后在页面恢复正常状态后取出刷新

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_skill_card_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback gets a provider instead of an adapter because no adapter exists yet here.
        // Later adapters are found through cardListAdapter at the moment of each call.
        val dragSwipeCallback = DragSwipeCallback(adapterProvider)
        itemTouchHelper = ItemTouchHelper(dragSwipeCallback)
        itemTouchHelper?.attachToRecyclerView(requireView().findViewById(R.id.card_list_view))

        val listView: RecyclerView = requireView().findViewById(R.id.card_list_view)
        listView.layoutManager = LinearLayoutManager(context)

        // 绑定卡片数据

        viewModel = ViewModelProviders.of(this).get(CardListViewModel::class.java)
        viewModel?.displayCards?.observe(this, object : Observer<List<CardInfo>> {
            override fun onChanged(cards: List<CardInfo>?) {
                // Each emission builds a new adapter around the new list. Both fields are set so
                // the editor and the drag callback see the same instance.
                val cardAdapter = CardAdapter(cards, dragListener, editListener, viewModel)
                this@SkillCardListFragment.cardAdapter = cardAdapter
                this@SkillCardListFragment.cardListAdapter = cardAdapter
                val listView: RecyclerView = requireView().findViewById(R.id.card_list_view)
                listView.adapter = cardAdapter

            }
        })

        // 清空旧的变更状态
        CardStateLiveData.getInstance().value = null

        // The singleton is cleared just above, so a leftover state from earlier does not trigger a
        // reload here. Only a non-null state posted later does.
        CardStateLiveData.getInstance().observe(this, object : Observer<CardStateLiveData.State?> {
            override fun onChanged(state: CardStateLiveData.State?) {
                if (state != null) {
                    AppLogger.d("用户技能卡变更，Id = ${state.cardId}, state = ${state.state}")
                    if (!paused) {
                        //  页面当前为可见状态（已 resume）
                        viewModel?.loadCards(this@SkillCardListFragment)
                    } else {
                        // 页面为后台不可见状态，做标记，等待 resume 后执行刷新
                        pendingRefresh = true
                    }
                }
            }

        })

    }

    override fun onStart() {
        super.onStart()
        // Reloads every time the page becomes visible, whether or not a change was marked.
        viewModel?.loadCards(this)

    }

    override fun onResume() {
        super.onResume()
        paused = false
        //  如有变更，需刷新
        if (pendingRefresh) {
            pendingRefresh = false
            viewModel?.loadCards(this)
        }
    }

    override fun onPause() {
        // Marked before super so that changes arriving from now on are deferred. Voice playback
        // stops when the page leaves the foreground.
        paused = true
        VoicePlayer.getInstance(context).stop()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The same adapter as cardAdapter, typed for the drag callback. It is null until the first
     * emission, so the provider returns null until then.
     */
    private var cardListAdapter: DragSwipeCallback.DragListener? = null

    private class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * onItemMove swaps entries in the list it was given. That list must support set at runtime
     * even though it is typed as List.
     */
    private class CardAdapter(
            private val cards: List<CardInfo>?,
            private val dragListener: DragSwipeCallback.SelectionListener?,
            private val editListener: CardEditListener?,
            private val viewModel: CardListViewModel?
    ) : RecyclerView.Adapter<CardViewHolder>(), DragSwipeCallback.DragListener {


        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            if (cards != null) {
                val info = cards[position]
                holder.itemView.findViewById<SkillCardItemView>(R.id.card_view).bindCard(info, 0)
                holder.itemView.findViewById<SkillCardItemView>(R.id.card_view).setButtonListeners(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The first button starts a drag of this row, and the second opens
                                // the editor for the bound card.
                                dragListener?.onItemSelected(holder)
                            }
                        },
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                editListener?.onCardSelected(info)
                            }

                        })
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.fragment_card_list_item, parent, false)
            return CardViewHolder(view)
        }

        override fun getItemCount(): Int {
            return if (cards == null) 0 else cards.size
        }

        /**
         * Only cards with status 2 can be dragged.
         */
        override fun canDrag(position: Int): Boolean {
            return isCardEnabled(position)
        }

        override fun onClear() {
            // 数据持久化顺序
            viewModel?.saveCards(getSortedCards())
        }

        /**
         * Changes the sort field of each kept card so that earlier cards get larger values. For
         * example, with 4 cards where those at indexes 0 and 2 have status 2, they get sort 4 and
         * 2, and the others are left out. indexOf finds the first equal element, so equal cards
         * share one value.
         */
        fun getSortedCards():List<CardInfo>{
            val orderCards = ArrayList<CardInfo>()
            cards?.let {
                for (info in it) {
                    if(info.status == 2){
                        info.sort = it.size - it.indexOf(info)
                        orderCards.add(info)
                    }
                }
            }
            return orderCards
        }

        private fun isCardEnabled(position: Int): Boolean {
            // Rejects a null or empty list and any position outside the list, such as -1.
            if (cards == null || cards.isEmpty() || position < 0 || position >= cards.size) {
                return false
            }
            val info = cards[position]
            return info.status == 2
        }

        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            // Moves the item one step at a time with adjacent swaps, so the other cards keep their
            // relative order. For example, moving from 1 to 3 swaps (1,2) and then (2,3), so the
            // old items 2 and 3 shift up to 1 and 2.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(cards, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(cards, i, i - 1)
                }
            }
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    private val editListener: CardEditListener = object : CardEditListener {
        override fun onCardSelected(cardInfo: CardInfo) {
            openCardEditor(cardInfo)
        }

    }

    fun openCardEditor(data: CardInfo) {


        // The count covers only cards with status 2, and it is 0 before the first adapter is
        // built. context!! throws if the fragment is detached.
        val size = cardAdapter?.getSortedCards()?.size ?: 0
        SkillCardEditActivity.start(context!!, data, size)
        val trackSkillEditClick = TrackSkillEditClick()
        trackSkillEditClick.card_name = data.name
        Trackers.getInstance().sendTrackData(trackSkillEditClick)
    }

    /**
     * Passed to every adapter, and starts the touch helper's drag for the row whose button was
     * pressed.
     */
    private val dragListener: DragSwipeCallback.SelectionListener = object : DragSwipeCallback.SelectionListener {
        override fun onItemSelected(holder: RecyclerView.ViewHolder) {
            this@SkillCardListFragment.itemTouchHelper?.startDrag(holder)
        }


    }

    /**
     * Resolves the adapter each time it is asked, so the callback always works on the list
     * currently shown.
     */
    private val adapterProvider: DragSwipeCallback.CallbackProvider = object : DragSwipeCallback.CallbackProvider {
        override fun getCallbacks(): DragSwipeCallback.DragListener? {
            return cardListAdapter
        }
    }

    interface CardEditListener {
        fun onCardSelected(cardInfo: CardInfo)
    }
}
