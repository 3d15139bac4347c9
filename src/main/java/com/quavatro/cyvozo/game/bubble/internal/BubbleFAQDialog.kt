package com.quavatro.cyvozo.game.bubble.internal

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.galleza.common.ui.dialog.BaseDialog
import com.quavatro.cyvozo.R

class BubbleFAQDialog(context: Context, private val conchDesc: String) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bubble_faq_2)
        window?.setBackgroundDrawable(null)

        // This id comes from com.galleza.ssvoice.R, not this module's R. If the layout lacks it,
        // the text is skipped without error.
        window?.findViewById<TextView>(com.galleza.ssvoice.R.id.content)?.text = conchDesc
        window?.findViewById<ImageView>(R.id.iv_dialog_close)?.setOnClickListener {
            dismiss()
        }
    }
}
