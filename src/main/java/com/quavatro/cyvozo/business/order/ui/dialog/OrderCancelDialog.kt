/*
 * Presents a bottom-sheet dialog where the user picks a reason for cancelling an order, then sends
 * that cancellation. show() checks the order id, puts it in the arguments and attaches the dialog
 * to a FragmentActivity, and onAttach copies the id into the fragment. onViewCreated wires the
 * buttons and observes the reason list. onStart asks the ViewModel to load the reasons, and each
 * emitted list rebuilds the adapter. A tap on a row updates the adapter's checked position and
 * reports the reason to updateSelectedReason. The commit button then cancels with that reason and
 * dismisses at once.
 */
package com.quavatro.cyvozo.business.order.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.fragment.app.LeakDialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.order.data.OrderManager
import com.quavatro.cyvozo.business.order.data.repo.OrderRepository
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderCancelReason
import com.quavatro.cyvozo.business.order.ui.action.CancelReasonViewModel as OrderCancelViewModel
import com.quavatro.cyvozo.business.order.ui.view.MaxHeightRecyclerView
import com.quavatro.cyvozo.findFragmentActivity
import com.quavatro.cyvozo.logger.AppLogger

/**
 * 取消订单的弹框
 */
class OrderCancelDialog : LeakDialogFragment() {

    /**
     * Null until the user taps a reason in the current list; the commit button refuses to cancel
     * while it is null.
     */
    private var selectedReason: OrderCancelReason? = null
    /**
     * Assigned in onViewCreated. onStart uses it, and onStart runs after the view has been
     * created.
     */
    private lateinit var mViewModel: OrderCancelViewModel
    /**
     * Stays "" if the argument is missing. show() refuses empty ids before it creates the dialog.
     */
    private var orderId: String = ""
    /**
     * Passes only the reason to the fragment; the position is not used here.
     */
    private val itemListener = object : ItemSelectListener {
        override fun onSelect(reason: OrderCancelReason, position: Int) {
            updateSelectedReason(reason)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_order_cancel_reason, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The id is read here so that it is set before any click handler can use it.
        arguments?.apply {
            orderId = getString(
                "extra_order_id",
                ""
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Replaces the default dialog window with a bottom sheet, while onCreateView still
        // supplies the content.
        return IkBottomSheetDialog(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment, not to the activity.
        mViewModel = ViewModelProvider(this).get(OrderCancelViewModel::class.java)
        view.findViewById<TextView>(R.id.button1).setOnClickListener {
            // Debounces repeated taps on the close button.
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            dismiss()
        }
        view.findViewById<TextView>(R.id.button2).setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            // The value is copied into a local so the null check can smart-cast the mutable
            // property.
            val orderCancelReason = selectedReason
            if (orderCancelReason == null) {
                ToastDispatcher.show("请选择取消订单原因")
            } else {
                // The returned subscription is not kept. dismiss() runs right away, so the success
                // or error toast appears after the dialog has closed.
                OrderRepository
                    .cancelOrder(orderId, orderCancelReason)
                    .subscribe({
                        ToastDispatcher.show("订单取消成功")
                        // After a successful cancel, the shared order state is asked to sync.
                        OrderManager.instance.syncOrders()
                    }, {
                        ToastDispatcher.show(it.message)
                    })
                dismiss()
            }
        }
        // Each emission builds a new adapter, which starts with no row checked, so the selection
        // and the commit button's style are cleared as well.
        mViewModel.getReasons().observe(viewLifecycleOwner) {
            selectedReason = null
            view.findViewById<TextView>(R.id.button2).background = null
            view.findViewById<MaxHeightRecyclerView>(R.id.choose_list).apply {
                // A fresh layout manager and adapter are attached on every emission.
                layoutManager = LinearLayoutManager(requireContext())
                adapter = OrderCancelAdapter(it, itemListener)
            }
        }
    }

    /**
     * Only restyles the commit button; a new list of reasons reverts the style.
     */
    private fun updateSelectedReason(reason: OrderCancelReason) {
        this.selectedReason = reason
        view?.findViewById<TextView>(R.id.button2)?.apply {
            setBackgroundResource(R.drawable.shape_order_cancel_commit)
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, not only the first. If it leads to a new emission, the
        // observer clears the current choice.
        mViewModel.loadReasons()
    }

    override fun onDestroyView() {
        // Detaches the adapter while the view still exists.
        requireView().findViewById<MaxHeightRecyclerView>(R.id.choose_list).adapter = null
        super.onDestroyView()
    }

    private interface ItemSelectListener {
        fun onSelect(reason: OrderCancelReason, position: Int)
    }

    /**
     * Keeps no view references, so onBindViewHolder looks up the row's view on each bind.
     */
    private inner class ReasonViewHolder(item: View) : RecyclerView.ViewHolder(item)

    private inner class OrderCancelAdapter(
        private val reasons: List<OrderCancelReason>,
        private val itemListener: ItemSelectListener
    ) : RecyclerView.Adapter<ReasonViewHolder>() {

        /**
         * -1 matches no position, so a new adapter starts with no row checked.
         */
        private var selectedPosition = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder {
            return ReasonViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_order_cancel_reason,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
            holder.itemView.findViewById<CheckedTextView>(R.id.reason_item).apply {
                // The checked state is recomputed on every bind because holders are reused for
                // other positions.
                isChecked = position == selectedPosition
            }
            val reason = reasons[position]
            holder.itemView.findViewById<CheckedTextView>(R.id.reason_item).apply {
                text = reason.comment
            }
            holder.itemView.setOnClickListener {
                if (ClickUtils.isFastClick(it)) return@setOnClickListener
                // The position is captured at bind time. For example, if row 0 is checked and row
                // 2 is tapped, selectedPosition becomes 2 and a full rebind unchecks row 0 and
                // checks row 2.
                selectedPosition = position
                notifyDataSetChanged()
                itemListener.onSelect(reason, position)
            }
        }

        override fun getItemCount() = reasons.size
    }

    companion object {
        fun show(context: Context, orderId: String?) {
            // isEmpty treats both null and "" as empty, so neither ever reaches the dialog.
            if (TextUtils.isEmpty(orderId)) {
                ToastDispatcher.show("订单信息不能为空！")
                return
            }

            // If no FragmentActivity is found, nothing is shown and only a log line is written.
            context.findFragmentActivity()?.apply {
                OrderCancelDialog().apply {
                    arguments = Bundle().apply {
                        putString("extra_order_id", orderId)
                    }
                }.show(supportFragmentManager, "cancel_order_dialog")
            } ?: run {
                AppLogger.d("Context需要FragmentActivity的实例")
            }
        }
    }
}
