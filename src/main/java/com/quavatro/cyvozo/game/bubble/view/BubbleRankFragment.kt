/*
 * Shows a ranking list fetched through BubbleViewModel. The fragment reads a rank type from its
 * arguments, observes the view model's rank data and requests it again on every resume, switching
 * a loading indicator and an empty view around each result. A non-empty result gets one
 * placeholder entry appended and is copied into RankAdapter, which draws that entry with a footer
 * layout and every other entry as a row with avatar, name and a shortened reward figure. The view
 * model and observer are set up in onActivityCreated, and onResume relies on that having run
 * first.
 */
package com.quavatro.cyvozo.game.bubble.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseLoadingFragment
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.game.bubble.BubbleViewModel
import com.quavatro.cyvozo.game.bubble.entity.BubbleRank
import com.quavatro.cyvozo.game.bubble.entity.Rank
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

class BubbleRankFragment : CyvoZoBaseLoadingFragment() {

    private lateinit var viewModel: BubbleViewModel

    private var adapter: RankAdapter? = null

    /**
     * Passed to loadRank. It is read from the "KEY_RANK_TYPE" argument and stays 0 when there are
     * no arguments or the key is absent.
     */
    private var rankType: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_bubble_rank_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        rankType = arguments?.getInt("KEY_RANK_TYPE") ?: 0
        adapter = RankAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BubbleRankFragment.adapter
        }
        createLoadingHelper(requireView().findViewById<FrameLayout>(R.id.root))

        // The observer is bound to viewLifecycleOwner, so results stop reaching updateRank once
        // the view is destroyed, and a re-created view registers a fresh observer here.
        viewModel = ViewModelProvider(this).get(BubbleViewModel::class.java).apply {
            rank.observe(viewLifecycleOwner, Observer {
                updateRank(it)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // The spinner appears only while the list is still empty, so coming back to a filled list
        // refreshes it in place; the loadRank call below runs on every resume either way.
        if (adapter != null && adapter!!.itemCount == 0) {
            showLoading()
            hideEmptyView()
        }
        viewModel.loadRank(rankType, 0, 200)
    }

    /**
     * Runs for each value the rank data emits; a null value is handled like an empty list.
     */
    private fun updateRank(rank: BubbleRank?) {
        hideLoading()
        if (rank?.rankList.isNullOrEmpty()) {
            showEmptyView()
        } else {
            hideEmptyView()
            // The placeholder is appended to the entity's own list, and setItems then copies that
            // list into the adapter.
            rank!!.rankList.run {
                // trailing placeholder row is rendered as the list footer
                add(Rank(placeHolder = true))
                adapter?.setItems(this)
            }
        }


    }

    private fun showEmptyView() {
        requireView().findViewById<LinearLayout>(R.id.list_empty_view).visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        requireView().findViewById<LinearLayout>(R.id.list_empty_view).visibility = View.GONE
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Keeps its own copy of the rows. The view type is chosen per row from the placeHolder flag,
     * so the footer layout is inflated only for placeholder entries.
     */
    class RankAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            private const val ITEM_TYPE_NORMAL = 0
            private const val ITEM_TYPE_FOOTER = 1
        }

        private val items = arrayListOf<Rank>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemViewHolder(parent, viewType)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun setItems(data: List<Rank>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int {
            return if (items[position].placeHolder) ITEM_TYPE_FOOTER else ITEM_TYPE_NORMAL
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every holder comes from createItemViewHolder, so this cast holds for both view
            // types.
            bindItemViewHolder(holder as RankViewHolder, position)
        }

        fun createItemViewHolder(parent: ViewGroup, i: Int): RankViewHolder {
            val layout = if (i == ITEM_TYPE_FOOTER) R.layout.layout_bubble_rank_list_footer else R.layout.layout_bubble_rank_list_item
            return RankViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    layout, parent, false
                )
            )
        }

        fun bindItemViewHolder(holder: RankViewHolder, i: Int) {
            // Out-of-range positions are ignored rather than throwing from items[i].
            if (i < 0 || i >= itemCount)
                return
            holder.bindRank(items[i], i)
        }


        inner class RankViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            fun bindRank(model: Rank, i: Int) {
                // Footer rows carry no rank data and are left as inflated.
                if (itemViewType == ITEM_TYPE_FOOTER) {
                    return
                }
                // the top three ranks get a decorated avatar frame
                if (i >= 0 && i < 3) {
                    if (i == 0) {
                        itemView.findViewById<ImageView>(R.id.rank_avatar_frame)
                                .setImageResource(R.drawable.ic_bubble_rank_list_first)
                    } else if (i == 1) {
                        itemView.findViewById<ImageView>(R.id.rank_avatar_frame)
                                .setImageResource(R.drawable.ic_bubble_rank_list_second)
                    } else if (i == 2) {
                        itemView.findViewById<ImageView>(R.id.rank_avatar_frame)
                                .setImageResource(R.drawable.ic_bubble_rank_list_third)
                    }
                    itemView.findViewById<ImageView>(R.id.rank_avatar_frame).visibility = View.VISIBLE
                } else {
                    // Rows are recycled, so positions past the top three must hide a frame left
                    // over from an earlier binding.
                    itemView.findViewById<ImageView>(R.id.rank_avatar_frame).visibility = View.GONE
                }

                // A null reward shows "-".
                itemView.findViewById<TextView>(R.id.rank_value).text = model.reward?.let {
                    formatReward(it)
                } ?: "-"

                itemView.findViewById<TextView>(R.id.rank_name).text = model.user?.nick

                val portrait = model.user?.portrait
                if (portrait.isNullOrEmpty()) {
                    // A missing or empty portrait falls back to a local placeholder image, so a
                    // recycled row never keeps the previous user's avatar.
                    itemView.findViewById<AutoScaleDraweeView>(R.id.rank_avatar).setActualImageResource(R.drawable.user_avatar_circle_place_holder)
                } else {
                    itemView.findViewById<AutoScaleDraweeView>(R.id.rank_avatar).setImageURI(portrait)
                }
            }

            private fun formatReward(s: String): String {
                if (s.isNullOrEmpty()) {
                    return "-"
                }
                val value = s.toLongOrNull() ?: return "-"
                // At 99999000 the scaled value is exactly 9999.9, so that amount and anything
                // above it is capped with a plus sign.
                if (value >= 99999000) {
                    return "9999.9W+"
                }
                // Above one million, the value is divided by 10,000 using a BigDecimal with scale
                // 4 and cut down to one decimal. For example, 1234567 becomes 123.4567 and is
                // shown as "123.4W", and 99998999 gives "9999.8W". Values up to and including
                // 1000000 are printed whole.
                if (value > 1000000) {
                    val format = DecimalFormat("#.0")
                    format.roundingMode = RoundingMode.DOWN
                    return String.format(Locale.getDefault(), "%sW", format.format(BigDecimal.valueOf(value.toLong(), 4)))
                }
                return value.toString()
            }
        }
    }

}
