/*
 * Shows a bottom-sheet settings panel for the bubble game, using rules text and a prize list that
 * show packs into the arguments and onAttach reads back. One layout holds three panels (settings,
 * rules and a paged reward list), and the click handlers switch between them by changing
 * visibility and the title. Toggles write local preferences through BubbleDialog's static setters,
 * or a server switch through BubbleViewModel. The view model's LiveData streams for switch state,
 * super bay state and reward pages feed back into the views. Data loading starts only after every
 * observer is registered.
 */
package com.quavatro.cyvozo.game.bubble.internal

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.LeakDialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.business.headlines.HeadLinePublishDialog
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.game.bubble.BubbleDialog
import com.quavatro.cyvozo.game.bubble.BubbleViewModel
import com.quavatro.cyvozo.game.bubble.entity.Prize
import com.quavatro.cyvozo.game.bubble.entity.Reward
import com.quavatro.cyvozo.findFragmentActivity
import com.quavatro.cyvozo.isVisible
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.network.Network
import com.quavatro.cyvozo.setVisible

class BubbleSettingsDialog : LeakDialogFragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    /**
     * Rules text from the arguments; when it is null, the rules panel shows the empty view
     * instead.
     */
    private var rulesText: String? = null
    private lateinit var model: BubbleViewModel
    private var initialized: Boolean = false
    /**
     * Stays false until the model first posts the broadcast switch state, so the listener ignores
     * the toggle change that the observer itself causes.
     */
    private var broadcastSynced: Boolean = false
    private var adapter: RewardListAdapter? = null
    /**
     * True when the next reward page should replace the list rather than append to it; the reward
     * entry click sets it, and each handled page clears it.
     */
    private var reloadFromStart = true

    /**
     * Rewards requested per page; a page with fewer items than this marks the end of the list.
     */
    private val pageSize = 20
    /**
     * loading blocks overlapping page requests from the scroll listener; hasMore turns false once
     * a short or empty page arrives.
     */
    private var loading: Boolean = false
    private var hasMore: Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // These keys must match the ones written in show.
            rulesText = it.getString("extra_rules")
            prizes = it.getParcelableArrayList("extra_list")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the model lives as long as the dialog fragment does.
        model = ViewModelProvider(this)[BubbleViewModel::class.java]
    }

    /**
     * Supplies the bottom-sheet window that hosts the layout inflated in onCreateView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return IkBottomSheetDialog(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_bubble_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rulesText?.let {
            requireView().findViewById<TextView>(R.id.tv_rules_content).text = it
            // Lets long rules text scroll inside the TextView itself.
            requireView().findViewById<TextView>(R.id.tv_rules_content).movementMethod =
                ScrollingMovementMethod.getInstance()
        }
        requireView().findViewById<ToggleButton>(R.id.togglebtn_anim).isChecked =
            BubbleDialog.isPlayAnimation()
        // Checked means vibration is off, so the stored value is inverted here and again in
        // onCheckedChanged.
        requireView().findViewById<ToggleButton>(R.id.togglebtn_close_vibrate).isChecked =
            !BubbleDialog.isClickVibrate()
        // The close button's selected state means super bay is off, hence the negation.
        applySuperBayState(!BubbleDialog.isShowSuperBay());

        requireView().findViewById<LinearLayout>(R.id.bubble_magic_stick).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.bubble_reward_entry).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.bubble_rule).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_close_super_bay).setOnClickListener(this)

        requireView().findViewById<ToggleButton>(R.id.togglebtn_broad)
            .setOnCheckedChangeListener(this)
        requireView().findViewById<ToggleButton>(R.id.togglebtn_anim)
            .setOnCheckedChangeListener(this)
        requireView().findViewById<ToggleButton>(R.id.togglebtn_close_vibrate)
            .setOnCheckedChangeListener(this)
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener(this)

        // Assigning isChecked fires onCheckedChanged; because broadcastSynced is still false on
        // the first emission, that initial value is not sent back through setBubbleSwitch. A null
        // value is shown as off.
        model.switchEnabled.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                requireView().findViewById<ToggleButton>(R.id.togglebtn_broad)?.isChecked = it
            } else {
                requireView().findViewById<ToggleButton>(R.id.togglebtn_broad)?.isChecked = false
            }
            broadcastSynced = true;
        })
        // first is stored as the show-super-bay preference and drives the close button; when
        // second is true, the whole close area is hidden.
        model.superBayState.observe(viewLifecycleOwner, Observer {
            val first = it.first
            val second = it.second
            BubbleDialog.setShowSuperBay(first)
            applySuperBayState(!first)
            requireView().findViewById<LinearLayout>(R.id.close_super_bay_area).visibility =
                if (second) View.GONE else View.VISIBLE;
        })

        // Must run before the adapter is built, because the adapter receives prizeMap.
        fillPrizeMap();
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager =
            SafeLinearLayoutManager(context)
        adapter = RewardListAdapter(context, prizeMap)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.list).setOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Example: with 20 rows loaded, scrolling stops with row index 19 visible, so the
                // next page is requested, unless a request is already pending or the last page was
                // short.
                val reachedBottom =
                    newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.adapter != null
                        && (recyclerView.layoutManager as LinearLayoutManager)
                    .findLastVisibleItemPosition() == recyclerView.adapter!!.itemCount - 1
                if (reachedBottom && hasMore && !loading) {
                    loading = true
                    loadRewards()
                }
            }
        })
        // Pages are applied only while the list panel is visible. An empty first page shows the
        // empty view; an empty later page only appends the end marker Reward(-1, -1, 0, true).
        model.rewardList.observe(viewLifecycleOwner, Observer {
            if (requireView().findViewById<RecyclerView>(R.id.list)?.isVisible() == true) {
                if (it.isNullOrEmpty()) {
                    if (reloadFromStart) {
                        requireView().findViewById<RecyclerView>(R.id.list)
                            ?.setVisible(false)
                        requireView().findViewById<LinearLayout>(R.id.empty_view)
                            ?.setVisible(true)
                        requireView().findViewById<TextView>(R.id.empty_tip)?.text = "暂无记录"
                        requireView().findViewById<ImageView>(R.id.empty_icon)
                            ?.setImageResource(R.drawable.empty_no_data)
                    } else {
                        adapter?.addData(Reward(-1, -1, 0, true))
                    }
                    hasMore = false
                } else {
                    if (reloadFromStart) {
                        adapter?.clear()
                    }
                    adapter?.addData(it)
                    // Example: a page of 13 gives hasMore false and appends the end marker; a page
                    // of 20 leaves more to load.
                    hasMore = it.size >= pageSize
                    if (!hasMore) {
                        adapter?.addData(Reward(-1, -1, 0, true))
                    }
                }
                reloadFromStart = false
                loading = false
            }

        })
        // The loads below start only after all observers are registered, so the first posted
        // values reach the views.
        initialized = true
        model.loadSuperBayState()
        model.loadSwitch()
    }


    override fun onStart() {
        super.onStart()
        // Removes the dimming behind the sheet.
        dialog?.window?.setDimAmount(0f)
    }

    override fun onClick(view: View) {
        // Returns early when ClickUtils.isFastClick reports the click, dropping repeated taps.
        if (ClickUtils.isFastClick(view)) return
        when (view.id) {
            R.id.bubble_magic_stick -> {
                context?.let {
                    // Opens the publish dialog with a listener that ignores dismissal.
                    HeadLinePublishDialog.create(
                        it,
                        NoOpDismissListener,
                        0
                    )
                }
            }

            R.id.bubble_reward_entry -> {
                requireView().findViewById<LinearLayout>(R.id.ll_bubble_setting)
                    .setVisible(false)
                requireView().findViewById<RecyclerView>(R.id.list).setVisible(true)
                requireView().findViewById<TextView>(R.id.title).text = "奖励记录"
                requireView().findViewById<ImageView>(R.id.back).setVisible(false)
                // Forces the first page (start 0) to replace any rows left from an earlier visit
                // to the list.
                reloadFromStart = true;
                loadRewards()
                requireView().findViewById<ImageView>(R.id.back).setVisible(true)
            }

            R.id.bubble_rule -> {
                requireView().findViewById<TextView>(R.id.title).text = "开贝壳说明"
                requireView().findViewById<TextView>(R.id.tv_rules_content).setVisible(true)
                requireView().findViewById<LinearLayout>(R.id.ll_bubble_setting).setVisible(false)
                requireView().findViewById<ImageView>(R.id.back).setVisible(true)
                rulesText?.let {
                    requireView().findViewById<TextView>(R.id.tv_rules_content).setVisible(true)
                    requireView().findViewById<LinearLayout>(R.id.empty_view).setVisible(false)
                } ?: let {
                    requireView().findViewById<TextView>(R.id.tv_rules_content)
                        .setVisible(false)
                    requireView().findViewById<LinearLayout>(R.id.empty_view).setVisible(true)
                    requireView().findViewById<TextView>(R.id.empty_tip).text = "暂无规则"
                    requireView().findViewById<ImageView>(R.id.empty_icon)
                        .setImageResource(R.drawable.empty_greet_list)
                }
            }

            // Restores the settings panel and hides the rules text, the empty view and the reward
            // list.
            R.id.back -> {
                requireView().findViewById<TextView>(R.id.tv_rules_content).setVisible(false)
                requireView().findViewById<LinearLayout>(R.id.ll_bubble_setting).setVisible(true)
                requireView().findViewById<LinearLayout>(R.id.empty_view).setVisible(false)
                requireView().findViewById<RecyclerView>(R.id.list).setVisible(false)
                requireView().findViewById<TextView>(R.id.title).text = "更多";
                requireView().findViewById<ImageView>(R.id.back).setVisible(false)
            }

            R.id.btn_close_super_bay -> {
                // Not selected means super bay is on; turning it off asks for confirmation first,
                // while turning it on does not.
                if (!requireView().findViewById<ImageView>(R.id.btn_close_super_bay).isSelected) {
                    IkAlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage(
                            "关闭梦幻贝模式，当前柒遇指数将重置清空，且之后开贝壳都不再产生柒遇值；" +
                                "直至下次重新开启梦幻贝模式，柒遇值从零恢复计数。您确定要关闭梦幻贝模式吗？"
                        )
                        .setPositiveButton("确定") { _, _ ->
                            val toOpen =
                                requireView().findViewById<ImageView>(R.id.btn_close_super_bay).isSelected
                            // Inside the confirm callback the button is still unselected, so
                            // toOpen is false: super bay is saved as hidden, and the button
                            // becomes selected with the on drawable.
                            BubbleDialog.setShowSuperBay(toOpen, false)
                            applySuperBayState(!toOpen)
                        }
                        .setNegativeButton("取消", null)
                        .show()
                } else {
                    val toOpen =
                        requireView().findViewById<ImageView>(R.id.btn_close_super_bay).isSelected
                    // Here the button is selected, so toOpen is true: super bay is saved as shown,
                    // and the button's selection is cleared.
                    BubbleDialog.setShowSuperBay(toOpen, false)
                    applySuperBayState(!toOpen)
                }
            }
        }
    }

    /**
     * Selected state and drawable are set together, so the click handler can read the current mode
     * from isSelected.
     */
    private fun applySuperBayState(toOpen: Boolean) {
        requireView().findViewById<ImageView>(R.id.btn_close_super_bay).isSelected = toOpen
        if (toOpen) {
            requireView().findViewById<ImageView>(R.id.btn_close_super_bay)
                .setImageResource(R.drawable.bubble_switch_on)
        } else {
            requireView().findViewById<ImageView>(R.id.btn_close_super_bay)
                .setImageResource(R.drawable.bubble_switch_off)
        }
    }

    override fun onCheckedChanged(button: CompoundButton, isOn: Boolean) {
        // While offline, every toggle change is refused with a toast before any setting is saved.
        if (!Network.isNetworkAvailable(context)) {
            ToastDispatcher.show(resources.getString(R.string.network_no_avaliable_sixin))
            return
        }
        when (button.id) {
            R.id.togglebtn_anim -> {
                // Ignored until onViewCreated has finished.
                if (!initialized) return
                BubbleDialog.setPlayAnimation(isOn)
                ToastDispatcher.show("保存成功")
            }

            R.id.togglebtn_broad -> {
                if (!broadcastSynced) return
                // The server switch uses 2 for on and 1 for off.
                model.setBubbleSwitch(if (isOn) 2 else 1)
            }

            R.id.togglebtn_close_vibrate -> {
                BubbleDialog.setClickVibrate(!isOn)
                ToastDispatcher.show("保存成功")
            }
        }
    }

    private fun loadRewards() {
        // When appending, the offset is the current row count. Example: after one full page of 20,
        // the next request starts at 20; a reload always starts at 0.
        val start = if (reloadFromStart) 0 else adapter?.itemCount ?: 0
        loading = true
        model.loadRewardInfo(start, pageSize)
    }

    private var prizes: ArrayList<Prize>? = null
    private val prizeMap = SparseArray<Prize>()

    fun fillPrizeMap() {
        // Clearing first stops entries from an earlier view creation from lingering; for a
        // duplicate resId, the later prize is kept.
        prizeMap.clear()
        (prizes)?.forEach {
            prizeMap.put(it.resId, it)
        }

    }

    companion object {
        /**
         * Packs the rules text and prize list into the arguments and shows the dialog only when a
         * FragmentActivity can be found from context; otherwise it just logs.
         */
        fun show(context: Context, s: String?, list: ArrayList<Prize>?) {
            val dlg = BubbleSettingsDialog()
            val args = Bundle()
            args.putString("extra_rules", s)
            args.putParcelableArrayList("extra_list", list)
            dlg.arguments = args
            findFragmentActivity(context)?.let {
                dlg.show(it.supportFragmentManager, "BubbleSettingsDialog")
            } ?: run {
                AppLogger.d("Show prepare show bubbleSettings dialog need a FragmentActivity context!!")
            }
        }
    }
}
