/*
 * Binds one order record into a list row and keeps any on-screen countdown ticking. bind fills the
 * header, prices, timestamps and status text. updateButtons then lays out up to four action
 * buttons by status and viewType, and startPolling runs a one-second Rx interval that calls
 * updateStatus to refresh countdown labels. Taps go through dispatchClick, which matches the
 * button label and forwards the order to an OrderListener callback plus a tracking report.
 * feedSubscription is the shared state: startPolling stops the old timer before starting one, and
 * recycle, detach or a countdown reaching zero cancel it.
 */
package com.quavatro.cyvozo.business.order.ui.adapter.holder

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quavatro.cyvozo.NumberFormatter
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.order.OrderListener
import com.quavatro.cyvozo.business.order.OrderTracker
import com.quavatro.cyvozo.business.order.ServiceTimeUtils
import com.quavatro.cyvozo.business.order.data.db.OrderEntity
import com.quavatro.cyvozo.business.order.ui.view.ComplainPopupWindow
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.common.util.ClipboardUtil
import com.quavatro.cyvozo.common.widget.activitytrack.ActivityTracker
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.helper.CountdownFormatter
import com.quavatro.cyvozo.mechanism.route.DMGT
import com.quavatro.cyvozo.mechanism.user.UserManager
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * A viewType of "order_msg" shows the merchant side of the order (merchant portrait, name and id);
 * any other value, including null, shows the customer side. listener may be null, and every call
 * on it is null-safe, so button actions then do nothing.
 */
class OrderItemViewHolder(
    itemView: View,
    private val viewType: String?,
    private val listener: OrderListener?
) : BaseRecyclerHolder<OrderEntity>(itemView) {

    /**
     * Holds at most one live interval per holder. startPolling replaces it and stopPolling clears
     * it, so a recycled row never keeps two timers writing to the same views.
     */
    private var feedSubscription: Subscription? = null
    /**
     * The last entity passed to bind. refreshStatus and formatRemaining read it, and it is not
     * cleared on recycle.
     */
    private var order: OrderEntity? = null

    /**
     * A null entity returns before any view is touched, so the row keeps whatever the previous
     * bind wrote.
     */
    override fun bind(entity: OrderEntity?, position: Int) {
        entity ?: return
        order = entity
        val isMsg = viewType == "order_msg"

        // The counterpart shown follows viewType: merchant fields for "order_msg", customer fields
        // otherwise. openProfile and the contact action pick ids the same way.
        val headUrl = if (isMsg) entity.merchantPortrait else entity.customerPortrait
        itemView.findViewById<AutoScaleDraweeView>(R.id.iv_user_head).setImageURI(headUrl)
        val nickName = if (isMsg) entity.merchantName else entity.customerName
        itemView.findViewById<TextView>(R.id.tv_nick).text = nickName

        showStatusText(entity)

        itemView.findViewById<TextView>(R.id.tv_order_name).text =
            entity.goodName + "" + entity.goodCount + entity.goodUnit
        itemView.findViewById<TextView>(R.id.tv_hope_time).text =
            "" + formatTime(entity.expectedServiceStartTime)

        // Each branch sets every price view's visibility explicitly, because the holder is reused
        // across rows of both kinds.
        if (isMsg) {
            itemView.findViewById<TextView>(R.id.tv_order_price).text =
                "" + NumberFormatter.formatCount(entity.orderPay, false)
            itemView.findViewById<TextView>(R.id.tv_order_price).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_order_price_unit).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_receipt_price).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_receipt_price_unit).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rl_platform_cost).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rl_income).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tv_receipt_price).text =
                "" + NumberFormatter.formatCount(entity.orderPay, false)
            itemView.findViewById<TextView>(R.id.tv_receipt_price).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_receipt_price_unit).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_order_price).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_order_price_unit).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rl_platform_cost).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_platform_cost).text =
                "-" + NumberFormatter.formatCount(entity.serviceFee, false)
            // Income is the order pay minus the service fee. For example, orderPay 100 and
            // serviceFee 20 show a platform cost of "-20" and an income of 80, both through
            // NumberFormatter.
            val income = entity.orderPay - entity.serviceFee
            itemView.findViewById<RelativeLayout>(R.id.rl_income).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_income).text =
                "" + NumberFormatter.formatCount(income, false)
        }

        itemView.findViewById<TextView>(R.id.tv_order_id).text = "" + entity.orderId
        itemView.findViewById<TextView>(R.id.tv_create_time).text =
            "" + formatTime(entity.createTime)

        // Extra timestamps depend on status: the start time for 5 and 6, the end time only for 6,
        // and the cancel cause for 7, 8 and 9. The else branches hide views that a reused row may
        // have shown.
        if (entity.status == 5 || entity.status == 6) {
            itemView.findViewById<TextView>(R.id.tv_start_time).text =
                "" + formatTime(entity.serviceStartTime)
            itemView.findViewById<TextView>(R.id.tv_start_time).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.tv_start_time).visibility = View.GONE
        }

        if (entity.status == 6) {
            itemView.findViewById<TextView>(R.id.tv_end_time).text =
                "" + formatTime(entity.serviceEndTime)
            itemView.findViewById<TextView>(R.id.tv_end_time).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.tv_end_time).visibility = View.GONE
        }

        if (entity.status == 7 || entity.status == 8 || entity.status == 9) {
            itemView.findViewById<TextView>(R.id.tv_cancel_result).text =
                "" + entity.cancelCause
            itemView.findViewById<TextView>(R.id.tv_cancel_result).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.tv_cancel_result).visibility = View.GONE
        }

        // Status 1 gets a fixed hint text, and status 5 gets the live auto-end countdown. Every
        // other status hides the hint.
        when (entity.status) {
            1 -> {
                itemView.findViewById<TextView>(R.id.tv_auto_end_desc).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_auto_end_desc).text =
                    "如果超过15分钟不付款，订单会自动取消"
            }
            5 -> showAutoEndHint(entity)
            else -> itemView.findViewById<TextView>(R.id.tv_auto_end_desc).visibility = View.GONE
        }

        // Buttons must be laid out before the click listeners and polling start, since both act on
        // the labels and enabled state set here.
        updateButtons(entity)

        // Listeners are replaced on every bind so each lambda captures this row's entity, not one
        // from an earlier bind.
        itemView.findViewById<TextView>(R.id.tv_order_id).setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            ClipboardUtil.copy(getContext(), entity.orderId)
        }
        itemView.findViewById<TextView>(R.id.btn_order_1).setOnClickListener { dispatchClick(it, entity) }
        itemView.findViewById<TextView>(R.id.btn_order_2).setOnClickListener { dispatchClick(it, entity) }
        itemView.findViewById<TextView>(R.id.btn_order_3).setOnClickListener { dispatchClick(it, entity) }
        itemView.findViewById<TextView>(R.id.btn_order_4).setOnClickListener { dispatchClick(it, entity) }
        itemView.findViewById<ImageView>(R.id.more).setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            showMoreMenu(entity, it)
        }
        itemView.findViewById<AutoScaleDraweeView>(R.id.iv_user_head).setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            openProfile(entity)
        }
        itemView.findViewById<ConstraintLayout>(R.id.cl_nick).setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            openProfile(entity)
        }

        // Runs last, after the buttons exist, because each tick only rewrites labels that
        // updateButtons already placed.
        startPolling(entity, isMsg)
    }

    /**
     * Stops the timer so a recycled holder does not keep updating views that are about to show
     * another order.
     */
    override fun onRecycle() {
        stopPolling()
    }

    override fun onDetach() {
        stopPolling()
    }

    /**
     * Restarts polling from the stored order without rebinding any views. It does nothing if bind
     * has never received a non-null entity.
     */
    fun refreshStatus() {
        order?.let { startPolling(it, viewType == "order_msg") }
    }

    /**
     * Returns early on a fast repeat tap and on buttons that are not VISIBLE, the state
     * updateButtons leaves unused slots in.
     */
    private fun dispatchClick(view: View, entity: OrderEntity) {
        if (ClickUtils.isFastClick(view)) return
        if (view.visibility != View.VISIBLE) return
        val isMsg = viewType == "order_msg"
        val tv = view as? TextView ?: return
        val text = tv.text.toString()
        // The action is chosen by the button's current label: the first branch whose text matches
        // wins, so branch order decides which action runs when labels overlap. Each branch calls
        // one handler and then reports a role tag and action key to OrderTracker. Only the contact
        // branch picks its role tag from isMsg.
        when {
            text.contains("") -> {
                val user = UserModel()
                user.id = if (isMsg) entity.merchantId else entity.customerId
                user.nick = if (isMsg) entity.merchantName else entity.customerName
                openChat(user)
                OrderTracker.reportTabClick(if (isMsg) "boss" else "accompany", "contact")
            }
            text.contains("") -> {
                cancelOrder(entity)
                OrderTracker.reportTabClick("boss", "cancel")
            }
            text.contains("") -> {
                finishOrder(entity)
                OrderTracker.reportTabClick("boss", "over")
            }
            text.contains("") -> {
                orderAgain(entity)
                OrderTracker.reportTabClick("boss", "again")
            }
            text.contains("") -> {
                payOrder(entity)
                OrderTracker.reportTabClick("boss", "pay")
            }
            text.contains("") -> {
                startService(entity)
                OrderTracker.reportTabClick("accompany", "start")
            }
            text.contains("") -> {
                agreeAccompany(entity)
                OrderTracker.reportTabClick("accompany", "agree_acc")
            }
            text.contains("") -> {
                refuseAccompany(entity)
                OrderTracker.reportTabClick("accompany", "refuse_acc")
            }
            text.contains("") -> {
                agreeOrder(entity)
                OrderTracker.reportTabClick("boss", "agree")
            }
            text.contains("") -> {
                refuseOrder(entity)
                OrderTracker.reportTabClick("boss", "refuse")
            }
        }
    }

    /**
     * This and the similar helpers below each pass the entity to a single OrderListener callback
     * and do nothing when listener is null. The host sees the callback name, not the helper name.
     */
    private fun refuseOrder(entity: OrderEntity) {
        listener?.onOrderRefresh(entity)
    }

    private fun agreeOrder(entity: OrderEntity) {
        listener?.onOrderReport(entity)
    }

    private fun refuseAccompany(entity: OrderEntity) {
        listener?.onOrderComment(entity)
    }

    private fun agreeAccompany(entity: OrderEntity) {
        listener?.onOrderPay(entity)
    }

    private fun startService(entity: OrderEntity) {
        listener?.onOrderConfirm(entity)
    }

    /**
     * It prefers the holder's own context when that is an Activity and otherwise falls back to
     * ActivityTracker's current activity. If neither is available, no navigation happens.
     */
    private fun openProfile(entity: OrderEntity) {
        val targetId = if (viewType == "order_msg") entity.merchantId else entity.customerId
        val context = getContext()
        val activity = if (context is Activity) context else ActivityTracker.instance.currentActivity
        activity?.let { DMGT.gotoUserProfileWithFrom(it, targetId, viewType) }
    }

    /**
     * The popup is built per tap with the bound entity and anchored to the tapped "more" view.
     */
    private fun showMoreMenu(entity: OrderEntity, anchor: View) {
        ComplainPopupWindow(getContext(), entity).show(anchor)
    }

    private fun payOrder(entity: OrderEntity) {
        listener?.onOrderClick(entity)
    }

    private fun orderAgain(entity: OrderEntity) {
        listener?.onOrderFinish(entity)
    }

    private fun finishOrder(entity: OrderEntity) {
        listener?.onOrderStart(entity)
    }

    private fun cancelOrder(entity: OrderEntity) {
        listener?.onOrderCancel(entity)
    }

    /**
     * It returns without opening anything when the target id equals the logged-in user's id, so a
     * user cannot open a chat with themselves. The activity lookup matches openProfile.
     */
    private fun openChat(user: UserModel?) {
        user ?: return
        val targetId = user.id
        if (targetId == UserManager.ins().userId()) return
        val context = getContext()
        val activity = if (context is Activity) context else ActivityTracker.instance.currentActivity
        activity?.let { DMGT.gotoChatRoom(it, user, 1, false, "", "", "otheruc", false) }
    }

    /**
     * Remaining seconds are serviceAutoEndTime minus the current epoch seconds. For example, an
     * end time of 1000600 at a current time of 1000000 gives 600. At 0 or below, formatRemaining
     * stops polling and notifies the listener, but the hint is still written if the formatter
     * returns text.
     */
    private fun showAutoEndHint(entity: OrderEntity) {
        val remaining = entity.serviceAutoEndTime - System.currentTimeMillis() / 1000
        formatRemaining(remaining)?.let { countdown ->
            val suffix = if (viewType == "order_msg") {
                "后，如果你仍未确定完成，系统会自动确认，钱款将会直接打给大神哦～"
            } else {
                "后，如果用户仍未确定完成，系统会自动确认，钱款将会直接打给大神哦～"
            }
            // The countdown text comes first, so the colored span can cover exactly the range from
            // 0 to countdown.length, leaving the suffix uncolored.
            val spannable = SpannableStringBuilder()
                .append(countdown)
                .append(suffix)
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF00C7B2")),
                0,
                countdown.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The view becomes visible only inside this let block, that is, when formatRemaining
            // returns a non-null string.
            itemView.findViewById<TextView>(R.id.tv_auto_end_desc).text = spannable
            itemView.findViewById<TextView>(R.id.tv_auto_end_desc).visibility = View.VISIBLE
        }
    }

    /**
     * Every timestamp in the row uses this one pattern, so changing it changes the expected start,
     * created, start and end times together.
     */
    private fun formatTime(time: Long): String {
        return ServiceTimeUtils.formatTimestamp(time, "yyyy/MM/dd HH:mm")
    }

    /**
     * Maps status to a label: statuses 3 and 4 share one branch, 8 and 9 depend on viewType, and
     * any unknown status falls to the else branch.
     */
    private fun showStatusText(entity: OrderEntity?) {
        entity ?: return
        val status = entity.status
        val text = when (status) {
            1 -> ""
            2 -> ""
            3, 4 -> ""
            5 -> ""
            6 -> ""
            7 -> ""
            8 -> if (viewType == "order_msg") "" else ""
            9 -> if (viewType == "order_msg") "" else ""
            else -> ""
        }
        itemView.findViewById<TextView>(R.id.tv_order_status).text = text
    }

    /**
     * First hides and disables all four buttons, because a reused row may still show buttons from
     * another status. It then re-shows only the buttons that the status and viewType call for,
     * with btn4 as the primary slot. A null entity leaves all four hidden.
     */
    private fun updateButtons(entity: OrderEntity?) {
        val btn1 = itemView.findViewById<TextView>(R.id.btn_order_1)
        val btn2 = itemView.findViewById<TextView>(R.id.btn_order_2)
        val btn3 = itemView.findViewById<TextView>(R.id.btn_order_3)
        val btn4 = itemView.findViewById<TextView>(R.id.btn_order_4)
        btn4.visibility = View.INVISIBLE
        btn4.isEnabled = false
        btn3.visibility = View.INVISIBLE
        btn3.isEnabled = false
        btn2.visibility = View.INVISIBLE
        btn2.isEnabled = false
        btn1.visibility = View.INVISIBLE
        btn1.isEnabled = false
        val isMsg = viewType == "order_msg"
        entity ?: return
        when (entity.status) {
            1 -> {
                if (isMsg) {
                    setButton(btn4, "", R.drawable.shape_order_list_btn_bg_yellow)
                    setButton(btn3, "", R.drawable.shape_order_list_btn_bg_normal)
                    setButton(btn2, "", R.drawable.shape_order_list_btn_bg_normal)
                } else {
                    setButton(btn4, "", R.drawable.shape_order_list_btn_bg_normal)
                }
            }
            2 -> {
                if (isMsg) {
                    setButton(btn4, "", R.drawable.shape_order_list_btn_bg_normal)
                    setButton(btn3, "", R.drawable.shape_order_list_btn_bg_normal)
                } else {
                    // expectedCountdown can have side effects here: if the expected start has
                    // already passed, it stops polling and calls onTabSelected during layout.
                    setButton(btn4, "" + expectedCountdown(entity), R.drawable.shape_order_list_btn_bg_yellow)
                    setButton(btn3, "", R.drawable.shape_order_list_btn_bg_normal)
                    setButton(btn2, "", R.drawable.shape_order_list_btn_bg_normal)
                }
            }
            3 -> {
                if (isMsg) {
                    setButton(btn4, "", R.drawable.shape_order_list_btn_bg_normal)
                    setButton(btn3, "", R.drawable.shape_order_list_btn_bg_normal)
                } else {
                    // The lock applies only while requireStartTime is still ahead and
                    // requireStartCount is at least 3. For example, a count of 3 with the time 30
                    // s ahead gives a disabled countdown button, while a count of 2 gives a normal
                    // yellow button.
                    if (entity.requireStartTime > System.currentTimeMillis() / 1000 && entity.requireStartCount >= 3) {
                        setButton(btn4, "" + requireCountdown(entity), R.drawable.shape_order_list_btn_bg_disable)
                        // This must come after setButton, which always re-enables the button it
                        // configures.
                        btn4.isEnabled = false
                    } else {
                        setButton(btn4, "", R.drawable.shape_order_list_btn_bg_yellow)
                    }
                    setButton(btn3, "", R.drawable.shape_order_list_btn_bg_normal)
                }
            }
            4 -> {
                if (isMsg) {
                    // For order_msg, button 4 shows a countdown while responseStartTime is in the
                    // future and its plain label once that time has passed. Both cases use the
                    // yellow background.
                    if (entity.responseStartTime > System.currentTimeMillis() / 1000) {
                        setButton(btn4, "" + responseCountdown(entity), R.drawable.shape_order_list_btn_bg_yellow)
                    } else {
                        setButton(btn4, "", R.drawable.shape_order_list_btn_bg_yellow)
                    }
                    setButton(btn3, "", R.drawable.shape_order_list_btn_bg_normal)
                    setButton(btn2, "", R.drawable.shape_order_list_btn_bg_normal)
                    setButton(btn1, "", R.drawable.shape_order_list_btn_bg_normal)
                } else {
                    if (entity.requireStartTime > System.currentTimeMillis() / 1000 && entity.requireStartCount >= 3) {
                        setButton(btn4, "" + requireCountdown(entity), R.drawable.shape_order_list_btn_bg_disable)
                        btn4.isEnabled = false
                    } else {
                        setButton(btn4, "", R.drawable.shape_order_list_btn_bg_yellow)
                    }
                    setButton(btn3, "", R.drawable.shape_order_list_btn_bg_normal)
                }
            }
            5 -> {
                if (isMsg) {
                    setButton(btn4, "", R.drawable.shape_order_list_btn_bg_normal)
                    setButton(btn3, "", R.drawable.shape_order_list_btn_bg_normal)
                } else {
                    setButton(btn4, "", R.drawable.shape_order_list_btn_bg_normal)
                }
            }
            6 -> {
                if (isMsg) {
                    setButton(btn4, "", R.drawable.shape_order_list_btn_bg_yellow)
                    setButton(btn3, "", R.drawable.shape_order_list_btn_bg_normal)
                } else {
                    setButton(btn4, "", R.drawable.shape_order_list_btn_bg_normal)
                }
            }
            // Statuses 7, 8 and 9 all get the same single button. Any status not listed keeps all
            // four buttons hidden.
            7, 8, 9 -> {
                setButton(btn4, "", R.drawable.shape_order_list_btn_bg_normal)
            }
        }
    }

    /**
     * The only place that makes a button visible and enabled. Callers that want a visible but
     * disabled button must set isEnabled after calling it.
     */
    private fun setButton(btn: TextView, text: String, background: Int) {
        btn.text = text
        btn.setBackgroundResource(background)
        btn.visibility = View.VISIBLE
        btn.isEnabled = true
    }

    /**
     * The difference is in seconds, truncated to Int. For example, a start at 1000060 with now at
     * 1000000 gives 60. At 0 or below it stops polling and calls onTabSelected with the order id,
     * yet still returns the formatted value.
     */
    private fun expectedCountdown(entity: OrderEntity): String {
        val diff = (entity.expectedServiceStartTime - System.currentTimeMillis() / 1000).toInt()
        if (diff <= 0) {
            stopPolling()
            listener?.onTabSelected(entity.orderId)
        }
        return formatCountdown(diff)
    }

    /**
     * Same pattern as expectedCountdown, counting down to responseStartTime.
     */
    private fun responseCountdown(entity: OrderEntity): String {
        val diff = (entity.responseStartTime - System.currentTimeMillis() / 1000).toInt()
        if (diff <= 0) {
            stopPolling()
            listener?.onTabSelected(entity.orderId)
        }
        return formatCountdown(diff)
    }

    /**
     * Same pattern as expectedCountdown, counting down to requireStartTime, which is used for the
     * lockout on button 4.
     */
    private fun requireCountdown(entity: OrderEntity): String {
        val diff = (entity.requireStartTime - System.currentTimeMillis() / 1000).toInt()
        if (diff <= 0) {
            stopPolling()
            listener?.onTabSelected(entity.orderId)
        }
        return formatCountdown(diff)
    }

    private fun formatCountdown(seconds: Int): String {
        return CountdownFormatter.format(seconds.toLong())
    }

    /**
     * Unlike the Int-based countdowns, it keeps Long seconds. It reports the stored order's id
     * rather than the id of the entity being shown.
     */
    private fun formatRemaining(seconds: Long): String? {
        if (seconds <= 0) {
            stopPolling()
            listener?.onTabSelected(order?.orderId)
        }
        return CountdownFormatter.format(seconds)
    }

    /**
     * Calling stopPolling first means repeated binds or refreshStatus calls never stack timers.
     */
    fun startPolling(entity: OrderEntity?, isMsg: Boolean) {
        stopPolling()
        // Ticks once a second only while a countdown is on screen.
        val shouldPoll =
            entity != null && entity.status == 5 ||
                !isMsg && entity != null && entity.status == 2 ||
                entity != null && entity.status == 4 &&
                (entity.requireStartTime > System.currentTimeMillis() / 1000 || entity.responseStartTime > System.currentTimeMillis() / 1000) ||
                !isMsg && entity != null && entity.status == 3 && entity.requireStartTime > System.currentTimeMillis() / 1000 && entity.requireStartCount >= 3
        // Because && binds tighter than ||, the condition is four alternatives. The timer runs for
        // status 5; for status 2 outside order_msg; for status 4 when either requireStartTime or
        // responseStartTime is ahead; and for status 3 outside order_msg during the lockout
        // (requireStartTime ahead and count at least 3).
        if (shouldPoll) {
            AppLogger.debug("startRequestLoopFeed--start:" + entity?.orderId + "  " + entity?.status)
            // The first tick arrives one second after subscribing, and ticks are observed on the
            // main thread so updateStatus can touch views. The lambda uses the entity passed to
            // this call, so ticks keep using that snapshot.
            feedSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateStatus(entity)
                }, FeedErrorLogger)
        }
    }

    /**
     * One shared instance logs only the message. An error ends the interval, so ticking stays off
     * until startPolling runs again.
     */
    private object FeedErrorLogger : Action1<Throwable> {
        override fun call(t: Throwable) {
            AppLogger.debug("startRequestLoopFeed--error:" + t.message)
        }
    }

    /**
     * Can be called any number of times. After the first call the field is null and later calls do
     * nothing.
     */
    fun stopPolling() {
        feedSubscription?.unsubscribe()
        feedSubscription = null
    }

    /**
     * Each tick rewrites only the auto-end hint and button 4's text. The status checks mirror the
     * conditions in startPolling, so statuses that were not polled fall through untouched.
     */
    fun updateStatus(entity: OrderEntity?) {
        val isMsg = viewType == "order_msg"
        if (entity != null) {
            if (entity.status == 5) {
                showAutoEndHint(entity)
            }
            if (entity.status == 2 && !isMsg) {
                itemView.findViewById<TextView>(R.id.btn_order_4).text = "" + expectedCountdown(entity)
            }
            // When the wait ends, button 4 switches to its plain label and polling stops. Outside
            // order_msg it is also restored to the yellow background and re-enabled, undoing the
            // disabled state set in updateButtons.
            if (entity.status == 4) {
                val btn4 = itemView.findViewById<TextView>(R.id.btn_order_4)
                if (isMsg) {
                    if (entity.responseStartTime > System.currentTimeMillis() / 1000) {
                        btn4.text = "" + responseCountdown(entity)
                    } else {
                        btn4.text = ""
                        stopPolling()
                    }
                } else {
                    if (entity.requireStartTime > System.currentTimeMillis() / 1000 && entity.requireStartCount >= 3) {
                        btn4.text = "" + requireCountdown(entity)
                    } else {
                        btn4.text = ""
                        btn4.setBackgroundResource(R.drawable.shape_order_list_btn_bg_yellow)
                        btn4.isEnabled = true
                        stopPolling()
                    }
                }
            }
            // Status 3 is handled only for non-order_msg rows with a count of at least 3, the same
            // lockout used for status 4. Once requireStartTime passes, button 4 becomes enabled
            // and yellow and polling stops.
            if (!isMsg && entity.status == 3) {
                if (entity.requireStartCount >= 3) {
                    val btn4 = itemView.findViewById<TextView>(R.id.btn_order_4)
                    if (entity.requireStartTime > System.currentTimeMillis() / 1000 && entity.requireStartCount >= 3) {
                        btn4.text = "" + requireCountdown(entity)
                    } else {
                        btn4.text = ""
                        btn4.setBackgroundResource(R.drawable.shape_order_list_btn_bg_yellow)
                        btn4.isEnabled = true
                        stopPolling()
                    }
                }
            }
        }
    }

    companion object Factory {
        fun create(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            viewType: String?,
            listener: OrderListener?
        ): OrderItemViewHolder {
            // The row is inflated with attachToRoot false because the RecyclerView adds item views
            // itself. Both viewTypes share this single layout, and bind toggles visibility to tell
            // them apart.
            val root = inflater.inflate(R.layout.item_order_msg_list, parent, false)
            return OrderItemViewHolder(root, viewType, listener)
        }
    }
}
