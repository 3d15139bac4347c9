/*
 * Shows a paged history of vehicle records with a title bar whose back button navigates up and
 * whose right icon opens an alert. Records come from VehicleHistoryViewModel. The first page
 * arrives through getRecordItems and replaces the adapters, and later pages arrive through
 * getMoreItems and are appended to the existing VehicleHistoryAdapter. The list sits inside
 * LoadMoreWrapperAdapter. Its footer state is set by the loading and has-more streams, and the
 * scroll listener reads it to decide whether to request another page. All observers are registered
 * before loadRecords starts the first fetch.
 */
package com.quavatro.cyvozo.user.privilege

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Space
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.widget.DividerItemDecoration
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtils
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.user.privilege.adapter.VehicleHistoryAdapter
import com.quavatro.cyvozo.user.privilege.data.VehicleHistoryViewModel
import com.quavatro.cyvozo.user.privilege.widget.LoadMoreScrollListener
import com.quavatro.cyvozo.user.privilege.widget.LoadMoreWrapperAdapter

class VehicleHistoryFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vehicle_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sizes the spacer to the status bar height so the layout below it starts beneath the
        // status bar.
        requireView().findViewById<Space>(R.id.statusBarSpace).apply {
            layoutParams.height = StatusBarUtils.getStatusBarHeight(requireContext())
        }
        requireView().findViewById<IkTitleBar>(R.id.title_bar).apply {
            setNavListener(NavBackListener)
        }
        requireView().findViewById<IkTitleBar>(R.id.title_bar).apply {
            // Shows an alert with a fixed message and a positive button that has no click
            // listener. The tap is dropped when ClickUtils.isFastClick reports it for the view.
            setRightIcon(R.drawable.ic_action_question_dark, View.OnClickListener { view ->
                if (ClickUtils.isFastClick(view)) {
                    return@OnClickListener
                }
                IkAlertDialog.Builder(this@VehicleHistoryFragment.context)
                    .setMessage("仅开贝壳获得的座驾可送礼")
                    .setPositiveButton("确定", null)
                    .show()
            })
        }

        DividerItemDecoration(RecyclerView.VERTICAL).apply {
            setDrawable(activity!!.resources.getDrawable(R.drawable.history_list_divider))
            requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(this)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@VehicleHistoryFragment.context)
        }


        // Scoped to this fragment, so it is kept across configuration changes and shared by the
        // scroll listener and every observer below.
        val viewModel = ViewModelProviders.of(this).get(VehicleHistoryViewModel::class.java)

        // footer states: 1 = loading, 2 = done loading, 3 = no more data
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            addOnScrollListener(object : LoadMoreScrollListener() {
                override fun onLoadMore() {
                    // Requests another page only when the footer is neither loading nor at the
                    // end. If no wrapper exists yet, the null state passes both checks and
                    // loadMoreRecords still runs.
                    if (wrapperAdapter?.getFooterState() != 3
                        && wrapperAdapter?.getFooterState() != 1) {
                        viewModel.loadMoreRecords()
                    }
                }
            })
        }
        viewModel.getRecordItems().observe(this, Observer {
            // A null or empty first page shows the empty view and hides the list instead of
            // attaching an adapter.
            if (it.isNullOrEmpty()) {
                requireView().findViewById<FrameLayout>(R.id.empty_view).apply {
                    setVisibility(View.VISIBLE)
                }
                requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
                    visibility = View.GONE
                }
            } else {
                // Each non-empty emission builds fresh adapters, so any pages appended earlier are
                // discarded along with the old wrapper.
                historyAdapter = VehicleHistoryAdapter(it)
                wrapperAdapter = LoadMoreWrapperAdapter(historyAdapter!!)
                requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
                    adapter = wrapperAdapter
                }
            }
        })

        viewModel.getMoreItems().observe(this, Observer {
            // Extra pages are ignored until a first page has created historyAdapter. The wrapper
            // is the one notified because it, not historyAdapter, is attached to the RecyclerView.
            if (it !== null && historyAdapter !== null) {
                historyAdapter?.addItems(it)
                wrapperAdapter?.notifyDataSetChanged()
            }
        })

        viewModel.getLoadingMore().observe(this, Observer {
            // True maps to state 1 and false to 2. Nothing happens before a wrapper exists.
            wrapperAdapter?.setFooterState(if (it) 1 else 2)
        })

        viewModel.getHasMore().observe(this, Observer {
            // Only false is acted on, so a true value leaves the current footer state as it is.
            if (it == false)
                wrapperAdapter?.setFooterState(3)
        })

        viewModel.loadRecords()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both are set together by the record observer and read by the scroll listener and the later
     * observers. They stay null until a non-empty first page arrives.
     */
    var historyAdapter: VehicleHistoryAdapter? = null
    var wrapperAdapter: LoadMoreWrapperAdapter? = null

    /**
     * Navigates up with whichever NavController owns the clicked view.
     */
    private object NavBackListener : View.OnClickListener {
        override fun onClick(view: View) {
            Navigation.findNavController(view).navigateUp()
        }
    }
}
