/*
 * Shows the current user's orders in a pull-to-refresh list and sends each row action to payment,
 * a dialog or the view model. Every path that wants fresh data calls OrderManager.syncOrders, and
 * the list is redrawn only by the LiveData query observed in observeOrders, which picks one of two
 * DAO queries by the "from" argument. The orderId field carries a target row across that round
 * trip: actions and tab selection set it, and the observer scrolls to the matching row once and
 * then blanks it. onViewCreated runs initViews before observeOrders because the observer touches
 * the views and adapter.
 */
package com.quavatro.cyvozo.business.order.ui.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.gmpay.GmPay
import com.galleza.common.gmpay.callback.PayCallback
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.dialog.SSAlertDialog
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh
import com.quavatro.cyvozo.base.ui.refresh.PullRefreshHandler
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils
import com.quavatro.cyvozo.business.order.OrderListener
import com.quavatro.cyvozo.business.order.OrderTracker
import com.quavatro.cyvozo.business.order.data.OrderManager
import com.quavatro.cyvozo.business.order.data.db.OrderEntity
import com.quavatro.cyvozo.business.order.ui.action.OrderActionViewModel
import com.quavatro.cyvozo.business.order.ui.adapter.OrderListAdapter
import com.quavatro.cyvozo.business.order.ui.dialog.OrderCancelDialog
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment
import com.quavatro.cyvozo.common.widget.decoration.SpaceItemDecoration
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.pay.silver.SilverPayInfo
import com.quavatro.cyvozo.pay.silver.SilverPayManager
import `in`.srain.cube.views.ptr.PtrFrameLayout

class OrderMsgListFragment: CyvoZoBaseFragment(), OrderListener {

    companion object

    private var rootView: View? = null
    private var adapter: OrderListAdapter? = null
    private lateinit var viewModel: OrderActionViewModel

    /**
     * Makes only the first onResume start a sync; later resumes rely on the observer already
     * attached to the database query.
     */
    private var loaded: Boolean = false
    /**
     * Holds the ids passed to onTabSelected. HashSet.add returns false for an id already present,
     * and nothing here removes entries, so each id triggers at most one sync for the fragment's
     * life.
     */
    private var pendingOrderIds: HashSet<String>? = null

    /**
     * Row to scroll to after the next list emission; null or empty means no scroll.
     */
    private var orderId: String? = null
    /**
     * onCreate overwrites this default whenever arguments exist, even with null if the key is
     * absent. Any value other than "order_msg" selects the time-ordered query and the "accept"
     * tracker label.
     */
    private var from: String? = "order_msg"

    /**
     * Every payment outcome resyncs the orders, except failure code -2, which instead shows the
     * timeout dialog whose button then resyncs.
     */
    private val payCallback = object : PayCallback {
        override fun onSuccess() {
            ToastDispatcher.show("支付成功")
            loadOrders()
        }

        override fun onFailure(code: Int, message: String) {
            ToastDispatcher.show("支付失败：$message")
            if (code == -2) {
                // 订单超时未支付，订单自动关闭
                showTimeoutDialog()
            } else {
                loadOrders()
            }
        }

        override fun onCancel() {
            ToastDispatcher.show("取消支付")
            loadOrders()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            from = it.getString("from")
            orderId = it.getString("order_id")
        }
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it is shared by
        // all row actions and kept across configuration changes.
        viewModel = ViewModelProviders.of(this).get(OrderActionViewModel::class.java)
        pendingOrderIds = HashSet()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_order_msg_list, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeOrders()
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not only the first, unlike the sync below.
        OrderTracker.reportListShow(if ("order_msg" == from) "order" else "accept")
        if (!loaded) {
            loaded = true
            loadOrders()
        }
    }

    override fun onDestroyView() {
        // Detaches the adapter before the view goes away, so the RecyclerView stops referencing
        // the adapter, which was built with this fragment as its listener.
        rootView!!.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = null
        super.onDestroyView()
    }

    private fun initViews() {
        // With no attached context nothing is set up and adapter stays null, so the observer's
        // adapter calls do nothing.
        val context = context
        if (context != null) {
            rootView!!.findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE

            // The handler receives the context twice; its first constructor parameter is not used
            // by the handler.
            rootView!!.findViewById<InkePullToRefresh>(R.id.pullRefresh)!!.setPtrHandler(
                RefreshHandler(
                    context,
                    context,
                    rootView!!.findViewById(R.id.pullRefresh),
                    this
                )
            )
            rootView!!.findViewById<RecyclerView>(R.id.recycler_view)!!.setHasFixedSize(true)
            rootView!!.findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = SafeLinearLayoutManager(context)
            adapter = OrderListAdapter(context, from, this)
            rootView!!.findViewById<RecyclerView>(R.id.recycler_view)!!.addItemDecoration(SpaceItemDecoration(adapter))
            rootView!!.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter
        }
    }

    private fun observeOrders() {
        if ("order_msg" == from) {
            // Observing with viewLifecycleOwner drops this observer in onDestroyView and adds a
            // new one when the view is recreated. toLong throws NumberFormatException if the uid
            // is not numeric.
            OrderManager.instance.getOrderDao().queryOrdersByRequireTime(UserManager.ins().uid.toLong()).observe(viewLifecycleOwner, Observer {
                // Each emission first hides the spinner, ends any pull refresh and clears the
                // adapter, whatever the result.
                rootView!!.findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                rootView!!.findViewById<InkePullToRefresh>(R.id.pullRefresh)!!.onRefreshComplete()
                adapter?.clear()
                // A non-null empty list shows the empty view and stops; a null value leaves the
                // list cleared and the empty view as it was.
                if (it != null && CollectionUtils.isEmpty(it)) {
                    rootView!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    return@Observer
                }
                it?.let {
                    AppLogger.debug("订单列表返回")
                    rootView!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                    adapter?.setData(it)
                    adapter?.notifyDataSetChanged()
                    // Finds the target by position: for items with ids a, b, c and orderId b,
                    // index is 1 when it matches, so the list scrolls to row 1, and orderId is
                    // blanked so later emissions do not scroll again. The loop still counts
                    // through the remaining items.
                    if (!TextUtils.isEmpty(orderId)) {
                        var index = 0
                        adapter?.items?.forEach { order ->
                            if (order.orderId == orderId) {
                                rootView!!.findViewById<RecyclerView>(R.id.recycler_view)!!.smoothScrollToPosition(index)
                                orderId = ""
                            }
                            index++
                        }
                    }
                }
            })
        } else {
            // Same handling as the branch above, fed by the other query and with its own debug
            // message.
            OrderManager.instance.getOrderDao().queryOrdersByTime(UserManager.ins().uid.toLong()).observe(viewLifecycleOwner, Observer {
                rootView!!.findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                rootView!!.findViewById<InkePullToRefresh>(R.id.pullRefresh)!!.onRefreshComplete()
                adapter?.clear()
                if (it != null && CollectionUtils.isEmpty(it)) {
                    rootView!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    return@Observer
                }
                it?.let {
                    AppLogger.debug("接单列表返回")
                    rootView!!.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                    adapter?.setData(it)
                    adapter?.notifyDataSetChanged()
                    if (!TextUtils.isEmpty(orderId)) {
                        var index = 0
                        adapter?.items?.forEach { order ->
                            if (order.orderId == orderId) {
                                rootView!!.findViewById<RecyclerView>(R.id.recycler_view)!!.smoothScrollToPosition(index)
                                orderId = ""
                            }
                            index++
                        }
                    }
                }
            })
        }
    }

    /**
     * Only starts a sync; the new rows reach the screen through the observed query, not through a
     * return value.
     */
    private fun loadOrders() {
        OrderManager.instance.syncOrders()
    }

    override fun onTabSelected(tab: String?) {
        // The tab string is used as an order id: it becomes the scroll target even when the sync
        // is skipped.
        tab?.let { orderId->
            this.orderId = orderId
            // 同一订单号只刷新一次
            val add = pendingOrderIds?.add(orderId) ?: true
            if (add) {
                loadOrders()
            }
        }
    }

    /**
     * Builds the payment request from the entity's fields and keeps the id so the resync after
     * payCallback scrolls back to this row.
     */
    override fun onOrderClick(orderInfo: OrderEntity) {
        activity?.let {
            orderId = orderInfo.orderId
            GmPay.pay(
                SilverPayManager.getInstance(),
                it,
                SilverPayInfo(
                    orderInfo.merchantId,
                    orderInfo.orderId,
                    orderInfo.orderPay,
                    orderInfo.createTime,
                    orderInfo.serviceFee,
                    orderInfo.goodCount,
                    orderInfo.goodId,
                    orderInfo.paySignature,
                    orderInfo.payExpireTime
                ),
                payCallback
            )
        }
    }

    /**
     * Shown only while an activity is attached; tapping the negative button is what resyncs the
     * list.
     */
    private fun showTimeoutDialog() {
        activity?.let {
            SSAlertDialog.Builder(it)
                .setMessage("超时未付款，订单自动取消")
                .setGravity(Gravity.CENTER)
                .setNegativeText("我知道了")
                .setNegativeListener(DialogInterface.OnClickListener { _, _ -> loadOrders() })
                .create()
                .show()
        }
    }

    /**
     * Row actions that need an activity set the scroll target and pass the activity and entity to
     * the view model; here the start action calls confirmFinish.
     */
    override fun onOrderStart(orderInfo: OrderEntity) {
        activity?.let {
            orderId = orderInfo.orderId
            viewModel.confirmFinish(it, orderInfo)
        }
    }

    override fun onOrderCancel(orderInfo: OrderEntity) {
        activity?.let {
            orderId = orderInfo.orderId
            OrderCancelDialog.show(it, orderId)
        }
    }

    /**
     * Clears the scroll target rather than setting it, so opening the merchant page causes no
     * later scroll.
     */
    override fun onOrderFinish(orderInfo: OrderEntity) {
        activity?.let {
            orderId = ""
            viewModel.openMerchantPage(it, orderInfo)
        }
    }

    override fun onOrderConfirm(orderInfo: OrderEntity) {
        activity?.let {
            orderId = orderInfo.orderId
            viewModel.startService(it, orderInfo)
        }
    }

    /**
     * Needs no activity, so it runs even when detached; the pay action calls cancelOrder on the
     * view model.
     */
    override fun onOrderPay(orderInfo: OrderEntity) {
        orderId = orderInfo.orderId
        viewModel.cancelOrder(orderInfo)
    }

    override fun onOrderComment(orderInfo: OrderEntity) {
        activity?.let {
            orderId = orderInfo.orderId
            viewModel.confirmReject(it, orderInfo)
        }
    }

    /**
     * Like onOrderPay, runs without an activity; the report action calls completeOrder.
     */
    override fun onOrderReport(order: OrderEntity) {
        orderId = order.orderId
        viewModel.completeOrder(order)
    }

    /**
     * The refresh action calls abortOrder, again without needing an activity.
     */
    override fun onOrderRefresh(order: OrderEntity) {
        orderId = order.orderId
        viewModel.abortOrder(order)
    }

    /**
     * A nested rather than inner class, so it reaches the fragment only through the field below;
     * menv is accepted but not used.
     */
    class RefreshHandler(menv: Context?, context: Context?, target: View?, fragment: OrderMsgListFragment): PullRefreshHandler(context, target) {
        private var fragment: OrderMsgListFragment? = fragment
        override fun onRefresh(frame: PtrFrameLayout) {
            AppLogger.info("InkeRefreshHeaderView", " onRefresh--------- ")
            // Clears the scroll target so a manual pull does not jump to a previously acted-on
            // row.
            fragment?.orderId = ""
            fragment?.loadOrders()
        }
    }
}
