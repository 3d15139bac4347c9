/*
 * Shows a consent dialog whose body text is built once in the constructor, with two tappable,
 * coloured, non-underlined links. Link taps and the two buttons are forwarded to a
 * DialogChildViewListener that can be set after construction. Each button first dismisses through
 * DialogShower and then notifies the listener. Back presses are swallowed and outside touches are
 * ignored, so only the confirm or cancel button closes it.
 */
package com.quavatro.cyvozo.business.commercial.launcher.privacy

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog
import com.quavatro.cyvozo.business.audio.club.DialogShower

class PrivacyDialog(context: Context) : CommonDialog(context) {

    /**
     * Span offsets are read from this builder's length around each append, so the pieces must be
     * appended in their display order.
     */
    private val agreementText: SpannableStringBuilder = SpannableStringBuilder()

    /**
     * The spans and buttons read this at click time, so a listener set after construction still
     * gets events; while it is null, taps on links do nothing and buttons only dismiss.
     */
    var childViewClickListener: DialogChildViewListener? = null
        private set

    fun setOnDialogChildViewClickListener(listener: DialogChildViewListener?) {
        childViewClickListener = listener
    }

    init {
        setContentView(R.layout.privacy_dialog)

        // ownerActivity is set only when the context is an Activity; any other context leaves it
        // unset.
        if (context is Activity) {
            ownerActivity = context
        }

        // A dim amount of 0 leaves the screen behind the dialog undimmed; the safe call skips this
        // if there is no window.
        window?.setDimAmount(0.0F)

        // 1. 正文拼接
        agreementText.append("感谢您使用77爱玩，我们非常重视隐私和个人信息保护。在您使用的过程中，我们可能会对您部分个人信息进行收集、使用和共享。\n")
        agreementText.append("\n1.我们可能会申请系统设备权限收集设备信息、日志信息，用于信息推送和安全风控，并申请存储权限，用于下载及缓存相关文件。\n")
        agreementText.append("2.摄像头、麦克风、相册、存储空间、GPS等敏感权限均不会默认或强制开启收集信息。\n")
        agreementText.append("3.未经您同意，我们不会出售或出租您的任何信息。\n")
        agreementText.append("4.您可以访问、更正、删除个人信息，我们也提供账户注销、投诉方式。\n")
        agreementText.append("5.如您在其他应用中打开77爱玩，LinkPage SDK需要读取您的设备信息、网络信息，用于实现打开应用并完成目标页面定位。\n")
        agreementText.append("更多详细信息，欢迎您点击查看")

        // 2. 添加"服务协议"
        val clickLink1 = "《77爱玩服务协议》"
        // For example, if the body is N characters long, this link spans N up to N plus its own
        // length, end exclusive.
        val start1 = agreementText.length
        agreementText.append(clickLink1)
        val end1 = agreementText.length

        agreementText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                childViewClickListener?.onPrivacyLinkClick()
            }

            // Not calling super keeps the default link colour and underline off; the
            // ForegroundColorSpan below supplies the colour instead.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        agreementText.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.inke_color_1)),
            start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 3. 添加"和"
        val connectText = "和"
        agreementText.append(connectText)

        // 4. 添加"隐私政策"
        val clickLink2 = "《隐私政策》"
        // Taken after the connecting character is appended, so the second link's span starts just
        // past it.
        val start2 = agreementText.length
        agreementText.append(clickLink2)
        val end2 = agreementText.length

        agreementText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                childViewClickListener?.onUserAgreementClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        agreementText.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.inke_color_1)),
            start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 5. 添加尾部
        agreementText.append("，如您同意，请点击“同意”并接受我们的服务，感谢您的信任")

        // 6. 设置正文及链接点击
        val contentTextView = findViewById<TextView>(R.id.txt_content)
        contentTextView.text = agreementText
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        contentTextView.movementMethod = LinkMovementMethod.getInstance()

        // 按钮事件
        this.findViewById<TextView>(R.id.btn_confirm).setOnClickListener(this)
        this.findViewById<TextView>(R.id.btn_cancel).setOnClickListener(this)

        setCanceledOnTouchOutside(false)
        // With these two settings, neither a touch outside nor the back key can cancel the dialog.
        setCancelable(false)

        // Returning true only for back key-down consumes that event; all other keys fall through
        // to default handling.
        this.setOnKeyListener { _, keyCode, event ->
            event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    /**
     * Dismisses before notifying, so the listener runs after the close is requested; a null view
     * or any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_confirm -> {
                DialogShower.dismissDialog(this)
                childViewClickListener?.onAgree()
            }

            R.id.btn_cancel -> {
                DialogShower.dismissDialog(this)
                childViewClickListener?.onCancel()
            }
        }
    }

    /**
     * onAgree and onCancel follow the two buttons, and the other two methods follow taps on the
     * two linked spans.
     */
    interface DialogChildViewListener {
        fun onAgree()
        fun onCancel()
        fun onPrivacyLinkClick()
        fun onUserAgreementClick()
    }
}
