/*
 * Bottom-sheet recharge dialog that always charges in crystal mode (coin type 0). showFromContext
 * and showInActivity pass enter and type as arguments, which onAttach reads back. onViewCreated
 * creates a fragment-scoped view model. onStart expands the sheet, sets up the horizontal gear
 * list, observes gears and balance, then starts both loads. The pay button pays for the selected
 * gear by WeChat or Alipay and logs any exception instead of rethrowing it.
 */
package com.quavatro.cyvozo.pay.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.LeakDialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.common.ui.widget.ListDividerDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.findFragmentActivity
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.pay.recharge.RechargeViewModel
import com.quavatro.cyvozo.pay.track.PayTracker
import com.quavatro.cyvozo.pay.widget.ListGearAdapter
import kotlinx.android.synthetic.main.dialog_recharge.*
import java.text.DecimalFormat

class RechargeDialog : LeakDialogFragment() {

    companion object {
        /**
         * Without a FragmentActivity behind the context, the dialog is not shown and only a debug
         * log records the attempt.
         */
        fun showFromContext(context: Context, enter: String?, type: String?) {
            val activity = findFragmentActivity(context)
            if (activity != null) {
                showInActivity(activity, enter, type)
            } else {
                AppLogger.d("Show recharge dialog need a FragmentActivity context!!")
            }
        }

        fun showInActivity(activity: FragmentActivity, enter: String?, type: String?) {
            val dialog = RechargeDialog()
            val args = Bundle()
            args.putString("extra_enter", enter)
            args.putString("extra_type", type)
            dialog.arguments = args
            // show can throw, for instance after the activity has saved its state. In that case
            // the error is logged and the dialog does not appear.
            try {
                dialog.show(activity.supportFragmentManager, "recharge_dialog")
            } catch (e: Exception) {
                AppLogger.d(e.message.toString())
            }
        }

        /**
         * Prints with no grouping, up to eleven decimals and no trailing zeros, so 12.50 prints as
         * 12.5 and 100.0 as 100.
         */
        val format = DecimalFormat("###################.###########")
    }

    private lateinit var mViewModel: RechargeViewModel
    private var adapter: ListGearAdapter? = null
    private var enter: String? = ""
    private var type: String? = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // getString with a default turns a missing or null value into an empty string.
        arguments?.let {
            enter = it.getString("extra_enter", "")
            type = it.getString("extra_type", "")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A bottom-sheet dialog, which onStart casts back to reach its behavior.
        return IkBottomSheetDialog(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root view's layout params are not applied.
        return inflater.inflate(R.layout.dialog_recharge, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the dialog holds its own RechargeViewModel rather than sharing
        // the host activity's.
        mViewModel = ViewModelProvider(this).get(RechargeViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        // The sheet opens whole, so the pay button under the channels lies inside a short window.
        (dialog as? IkBottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        title_bar.setNavListener { dismiss() }
        gears_recycler_view.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val itemDecoration = ListDividerDecoration(LinearLayoutManager.HORIZONTAL)
            itemDecoration.setShowFirstDivider(false)
            itemDecoration.setShowLastDivider(false)
            // If the drawable does not resolve, setDivider is skipped.
            context?.resources?.getDrawable(R.drawable.pay_gear_list_divider)?.let {
                itemDecoration.setDivider(it)
            }
            // onStart runs each time the dialog returns, so the decoration is added only once. The
            // observers below are likewise removed before being re-added.
            if (gears_recycler_view.itemDecorationCount == 0) {
                gears_recycler_view.addItemDecoration(itemDecoration)
            }
            mViewModel.getGears().removeObservers(this@RechargeDialog)
            mViewModel.getGears().observe(this@RechargeDialog, Observer { result ->
                result?.payGears?.let { gears ->
                    adapter = ListGearAdapter(gears, enter)
                    gears_recycler_view.adapter = adapter
                }
            })
        }

        mViewModel.purseData.removeObservers(this)
        mViewModel.purseData.observe(this, Observer {
            it?.let {
                diamond_num.text = format.format(it.gold)
            }
        })

        recharge_button.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it)) {
                return@setOnClickListener
            }
            try {
                val selectedChannel = pay_channel_selector.selectedChannel
                // Requires an attached activity, an adapter and a selected gear. If any is
                // missing, the tap does nothing.
                activity?.let { startActivity ->
                    adapter?.let {
                        it.getSelectedGear()?.let {
                            if (1 == selectedChannel) {
                                mViewModel.payWithWechat(startActivity, it.id, 0)
                            } else {
                                mViewModel.payWithAlipay(startActivity, it.id, 0)
                            }
                            // Tracking runs after the pay call, so an exception from that call
                            // skips tracking.
                            PayTracker.trackPayConfirm(it.pay_money, enter)
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.d("something error happened, ${e.message}")
            }
        }

        // Both loads run on every start, always with coin type 0.
        mViewModel.refreshPurse()
        mViewModel.loadGears(0)
    }
}
