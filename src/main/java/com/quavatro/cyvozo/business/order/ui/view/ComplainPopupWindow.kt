/*
 * Shows a small popup with a transparent background beside an anchor view, holding a single
 * complaint icon. Tapping the icon copies the order's id to the clipboard, opens a chat through
 * DMGT.gotoChatRoom and then closes the popup. show() ignores calls while the popup is visible and
 * places the popup 45dp left of the anchor. The overridden showAsDropDown swaps the icon artwork
 * when the popup would not fit below the anchor. dismiss() does nothing when the popup is hidden
 * and prints and swallows window exceptions.
 */
package com.quavatro.cyvozo.business.order.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.display.DensityUtils
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.order.data.db.OrderEntity
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.common.util.ClipboardUtil
import com.quavatro.cyvozo.mechanism.route.DMGT

/**
 * Popup with a complaint button for an order: clicking it copies the order id
 * and opens a chat with user 1001.
 */
class ComplainPopupWindow(private val context: Context, private val order: OrderEntity) : PopupWindow(context) {
    /**
     * Stored as a field because showAsDropDown compares it with the space left below the anchor,
     * not only because it sets the window height.
     */
    private var popupHeight = DensityUtils.dp2px(context, 44f)
    private var complainIcon: ImageView? = null

    init {
        initView()
    }

    private fun initView() {
        isClippingEnabled = true
        isFocusable = false
        width = DensityUtils.dp2px(context, 75f)
        height = popupHeight
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = View.inflate(context, R.layout.layout_pop_order_complain, null)
        complainIcon = contentView.findViewById(R.id.iv_order_complain)
        complainIcon?.setOnClickListener {
            // ClickUtils.isFastClick drops a tap that follows too quickly, so a fast second tap
            // does not copy the id and open the chat again.
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            copyOrderIdAndChat()
        }
    }

    private fun copyOrderIdAndChat() {
        ClipboardUtil.copy(context, order.orderId, "订单号已复制")

        val user = UserModel()
        user.id = 1001
        DMGT.gotoChatRoom(
            context,
            user,
            1,
            false,
            "",
            "",
            "otheruc",
            false
        )
        // Runs after navigating; the overridden dismiss returns at once if the window is already
        // hidden.
        dismiss()
    }

    fun show(parent: View) {
        if (isShowing) {
            return
        }
        try {
            // Any exception thrown while showing is printed and swallowed, so callers of show
            // never see a failure.
            showAsDropDown(parent, -DensityUtils.dp2px(context, 45f), 0, Gravity.BOTTOM)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        val location = IntArray(2)
        // location[1] is the anchor's top in window coordinates. For example, with a screen height
        // of 2000, a top of 1900 and an anchor height of 60, only 40px remain below the anchor.
        // That is less than a popupHeight of 132px, so the down icon is used.
        anchor?.getLocationInWindow(location)
        // Use the downward-pointing icon when there is not enough room below the anchor
        if (DensityUtils.getScreenHeight(context) - location[1] - (anchor?.height ?: 0) < popupHeight) {
            complainIcon?.setBackgroundResource(R.drawable.icon_order_complain_down)
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    override fun dismiss() {
        // The early return makes repeated calls, such as the one made after the chat opens, do
        // nothing.
        if (!isShowing) return

        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
