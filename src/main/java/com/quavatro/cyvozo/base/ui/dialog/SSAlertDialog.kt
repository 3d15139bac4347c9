/*
 * Builds a themed alert dialog from a fixed layout. A Builder collects title, message, button
 * texts and listeners, then create() writes them into the views of a dialog the builder made when
 * it was constructed. Null or empty text hides its view. Message gravity is either fixed by the
 * caller or chosen after layout from the line count. Buttons appear as a pair, as one button or
 * not at all, and each click runs its listener before dismissing the dialog.
 */
package com.quavatro.cyvozo.base.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView
import com.galleza.common.ui.dialog.BaseDialog
import com.quavatro.cyvozo.base.ui.R

/**
 * The content view is set during construction, so window lookups work straight after the
 * constructor returns.
 */
class SSAlertDialog(context: Context) : BaseDialog(context, R.style.SSAlertDialog) {
    init {
        setContentView(R.layout.dialog_ss_alert)
    }

    /**
     * Null hides the tips view, but an empty string is shown as visible empty text; nothing
     * happens if the window or view is missing.
     */
    fun setTips(tips: CharSequence?) {
        val tipsTextView = window?.findViewById<TextView>(R.id.dialog_tips)
        if (tipsTextView != null) {
            if (tips != null) {
                tipsTextView.text = tips
                tipsTextView.visibility = View.VISIBLE
            } else {
                tipsTextView.visibility = View.GONE
            }
        }
    }

    /**
     * Fluent setters only store values; nothing reaches the views until create() runs.
     */
    class Builder(private val context: Context) {
        private var cancelable = true
        private var canceledOnTouchOutside = true
        /**
         * Created eagerly, so every create() call reconfigures and returns this same dialog
         * instance.
         */
        private val dialog = SSAlertDialog(context)

        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var tips: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        /**
         * -1 means no fixed gravity, so create() picks START or CENTER after layout.
         */
        private var gravity = -1
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null
        private var showListener: DialogInterface.OnShowListener? = null
        private var dismissListener: DialogInterface.OnDismissListener? = null
        private var cancelListener: DialogInterface.OnCancelListener? = null
        private var keyListener: DialogInterface.OnKeyListener? = null

        fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }

        fun setGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            this.message = message
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun setPositiveText(positiveText: CharSequence?): Builder {
            this.positiveText = positiveText
            return this
        }

        fun setNegativeText(negativeText: CharSequence?): Builder {
            this.negativeText = negativeText
            return this
        }

        fun setPositiveListener(positiveListener: DialogInterface.OnClickListener?): Builder {
            this.positiveListener = positiveListener
            return this
        }

        fun setNegativeListener(negativeListener: DialogInterface.OnClickListener?): Builder {
            this.negativeListener = negativeListener
            return this
        }

        fun setShowListener(showListener: DialogInterface.OnShowListener?): Builder {
            this.showListener = showListener
            return this
        }

        fun setCancelListener(cancelListener: DialogInterface.OnCancelListener?): Builder {
            this.cancelListener = cancelListener
            return this
        }

        /**
         * Writes each stored field into the dialog's views in turn, then attaches the listeners
         * and cancel flags and returns the dialog.
         */
        fun create(): SSAlertDialog {
            val titleTextView = dialog.window?.findViewById<TextView>(R.id.dialog_title)
            // Counts as true only for a non-null, non-empty title; it also selects the message
            // colour below.
            val hasTitle = !(title == null || title?.length == 0)
            if (!hasTitle) {
                titleTextView?.visibility = View.GONE
            } else {
                titleTextView?.visibility = View.VISIBLE
                titleTextView?.text = title
            }
            val messageTextView = dialog.window?.findViewById<TextView>(R.id.dialog_message)
            if (message == null || message?.length == 0) {
                messageTextView?.visibility = View.GONE
            } else if (messageTextView != null) {
                // The literals are Long values, so toInt keeps their ARGB bits for setTextColor;
                // one colour is used with a title and the other without.
                val color = if (hasTitle) 0xff999999 else 0xff333333
                messageTextView.setTextColor(color.toInt())
                messageTextView.visibility = View.VISIBLE
                messageTextView.text = message
                // The line count is unknown until layout, so the choice is deferred to a one-shot
                // global layout listener.
                if (gravity == -1) {
                    messageTextView.getViewTreeObserver().addOnGlobalLayoutListener(GravityLayoutListener(messageTextView))
                } else {
                    messageTextView.gravity = gravity
                }
            }
            val tipsTextView = dialog.window?.findViewById<TextView>(R.id.dialog_tips)
            if (tips == null || tips?.length == 0) {
                tipsTextView?.visibility = View.GONE
            } else {
                tipsTextView?.visibility = View.VISIBLE
                tipsTextView?.text = tips
            }
            // With both texts set, button1 carries the positive action and button2 the negative
            // one.
            if (positiveText != null && negativeText != null) {
                dialog.window?.findViewById<View>(R.id.dialog_buttons)?.visibility = View.VISIBLE
                val button1 = dialog.window?.findViewById<Button>(R.id.button1)
                if (button1 != null) {
                    button1.visibility = View.VISIBLE
                    button1.text = positiveText
                    button1.setOnClickListener {
                        if (positiveListener != null) {
                            positiveListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                        }
                        dialog.dismiss()
                    }
                }
                val button2 = dialog.window?.findViewById<Button>(R.id.button2)
                if (button2 != null) {
                    button2.visibility = View.VISIBLE
                    button2.text = negativeText
                    button2.setOnClickListener {
                        negativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                        dialog.dismiss()
                    }
                }
            } else if (positiveText == null && negativeText == null) {
                dialog.window?.findViewById<View>(R.id.dialog_buttons)?.visibility = View.GONE
            } else {
                dialog.window?.findViewById<View>(R.id.dialog_buttons)?.visibility = View.VISIBLE
                // A single button always uses button2 and reports BUTTON_POSITIVE, even when built
                // from negative values; for example, setNegativeText("Cancel") alone shows
                // "Cancel" and calls negativeListener with BUTTON_POSITIVE.
                val tempText = if (positiveText != null) positiveText else negativeText
                val tempListener = if (positiveText != null) positiveListener else negativeListener
                val button2 = dialog.window?.findViewById<Button>(R.id.button2)
                if (button2 != null) {
                    button2.visibility = View.VISIBLE
                    button2.text = tempText
                    button2.setOnClickListener {
                        tempListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                        dialog.dismiss()
                    }
                }
            }
            // Applied even when null, which replaces any listener previously set on the reused
            // dialog.
            dialog.setOnShowListener(showListener)
            dialog.setOnDismissListener(dismissListener)
            dialog.setOnCancelListener(cancelListener)
            dialog.setOnKeyListener(keyListener)
            // Both flags default to true unless the caller turns them off.
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return dialog
        }

        /**
         * Left-aligns a message that wraps and centres one that fits on one line; for example, a
         * two-line message gets Gravity.START.
         */
        internal class GravityLayoutListener(private val view: TextView) : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (view.lineCount > 1) {
                    view.gravity = Gravity.START
                } else {
                    view.gravity = Gravity.CENTER
                }
                // Removed after the first layout pass, so later text changes do not re-evaluate
                // the gravity.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }
}
